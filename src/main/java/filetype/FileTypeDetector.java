/*
 * Matches a file's first bytes against a table of hex prefixes to pick an extension.
 */
package filetype;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Tells a file's type from its first bytes. */
public final class FileTypeDetector {
    private static final String[][] SIGNATURES = {
        {"89504E47", "png"}, {"FFD8FF", "jpg"}, {"47494638", "gif"}, {"25504446", "pdf"}, {"504B0304", "zip"},
    };

    /** The extension that the file's content calls for, "bin" when none is known. */
    public static String detectExtension(File file) {
        byte[] head = new byte[4];
        int read;
        try (InputStream in = new FileInputStream(file)) {
            // read is -1 for an empty file and may be under 4 for a short one. hex then has no
            // digits or too few, so it matches no longer signature and the result is "bin".
            read = in.read(head);
        } catch (IOException e) {
            return "bin";
        }
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < read; i++) {
            hex.append(String.format("%02X", head[i]));
        }
        for (String[] signature : SIGNATURES) {
            // Uppercase hex matches the %02X output; a signature shorter than eight digits ignores
            // the later bytes.
            if (hex.toString().startsWith(signature[0])) {
                return signature[1];
            }
        }
        return "bin";
    }
}
