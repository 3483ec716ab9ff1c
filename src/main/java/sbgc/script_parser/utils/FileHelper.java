/*
 * Text file helpers for the script and debug tabs.
 */
package sbgc.script_parser.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileHelper {

    public FileHelper() {
    }

    /** Writes text to the file at path (UTF-8), replacing what was there. */
    public void writeString(String path, String text) throws IOException {
        Files.write(Paths.get(path), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The path without the extension of its last part ("a/b.csv" gives "a/b"). */
    public static String removeExtention(String path) {
        int dot = path.lastIndexOf('.');
        int sep = Math.max(path.lastIndexOf('/'), path.lastIndexOf(File.separatorChar));
        return dot > sep + 1 ? path.substring(0, dot) : path;
    }
}
