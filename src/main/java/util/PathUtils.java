/*
 * Joins a directory and a name with java.io.File, so join("/a", "b.png") gives "/a/b.png".
 */
package util;

import java.io.File;

public final class PathUtils {

    public static String join(String directory, String name) {
        return new File(directory, name).getPath();
    }
}
