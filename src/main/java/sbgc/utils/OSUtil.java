/*
 * Which operating system the program runs on, from the os.name system property.
 */
package sbgc.utils;

import java.util.Locale;

public class OSUtil {

    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);

    private OSUtil() {
    }

    public static boolean isWindows() {
        return OS_NAME.startsWith("windows");
    }

    public static boolean isMacOS() {
        return OS_NAME.startsWith("mac") || OS_NAME.startsWith("darwin");
    }

    public static boolean isLinux() {
        return OS_NAME.startsWith("linux");
    }

    /** Short id of the system: "windows", "macos", "linux", else os.name itself. */
    public static String getOsName() {
        if (isWindows()) {
            return "windows";
        }
        if (isMacOS()) {
            return "macos";
        }
        if (isLinux()) {
            return "linux";
        }
        return OS_NAME;
    }
}
