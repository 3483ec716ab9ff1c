/*
 * Number checks and conversions for script and adjustable-variable text.
 */
package sbgc.script_parser.utils;

import java.util.regex.Pattern;

public class Utils {

    private static final Pattern INTEGER = Pattern.compile("[+-]?\\d+");
    private static final Pattern FLOAT = Pattern.compile("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");

    private Utils() {
    }

    /** True for a decimal integer that fits an int; false for null or blank. */
    public static boolean isInteger(String s) {
        if (s == null || !INTEGER.matcher(s.trim()).matches()) {
            return false;
        }
        try {
            Integer.parseInt(s.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static int toInteger(String s) {
        return Integer.parseInt(s.trim());
    }

    /** True for a decimal number such as 5, -1.5, .5 or 1e3; false for null or blank. */
    public static boolean isFloat(String s) {
        return s != null && FLOAT.matcher(s.trim()).matches();
    }

    public static float toFloat(String s) {
        return Float.parseFloat(s.trim());
    }
}
