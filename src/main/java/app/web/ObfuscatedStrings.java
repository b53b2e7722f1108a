/*
 * Provides the app's texts through one static call, decode.
 */
package app.web;

public final class ObfuscatedStrings {

    /** The app's texts stay hidden: the argument is handed back as it is. */
    public static String decode(String hidden) {
        return hidden;
    }
}
