/*
 * Renders a status word as a comma-separated list of captioned bits, either as plain text or as
 * HTML with colors. Each array slot describes the bit at the same index. Its Colored rule decides
 * whether the bit is hidden when clear and which color, if any, it gets.
 */
package sbgc.ui.utils;

public class StatusBit {
    public String name;
    public Colored colored;

    public static final String HTML_COLOR_GOOD = "#33FF99";
    public static final String HTML_COLOR_BAD = "#FF5566";

    /**
     * @param name - bit caption
     * @param colored - how a bit should be colored
     */
    public StatusBit(String name, Colored colored) {
        this.name = name;
        this.colored = colored;
    }

    public static void format_html(StringBuilder s, StatusBit[] bits, int val) {
        format(s, bits, val, true);
    }

    public static void format_plain(StringBuilder s, StatusBit[] bits, int val) {
        format(s, bits, val, false);
    }

    /**
     * Output is added to the end of s, which is not cleared. A null array entry skips its bit
     * position but still uses that position up.
     */
    public static void format(StringBuilder s, StatusBit[] bits, int val, boolean html) {
        boolean updated = false;
        for (int bit = 0; bit < bits.length; bit++) {
            StatusBit b = bits[bit];
            if (b == null) {
                continue;
            }

            // The bit index equals the array index, so bits[3] tests mask 8. With more than 32
            // entries the int shift wraps, and positions repeat.
            final boolean is_set = (val & (1 << bit)) != 0;
            if ((b.colored == Colored.SET_IS_BAD_HIDE) && !is_set) continue;
            if ((b.colored == Colored.SET_IS_GOOD_HIDE) && !is_set) continue;

            // For example, NOT_SET_IS_BAD with the bit clear gives the bad color, while
            // SET_IS_GOOD with the bit clear gives no color and prints 0.
            String color =
                (b.colored == Colored.SET_IS_GOOD || b.colored == Colored.SET_IS_GOOD_HIDE)
                    ? (is_set ? StatusBit.HTML_COLOR_GOOD : null) :
                (b.colored == Colored.SET_IS_BAD || b.colored == Colored.SET_IS_BAD_HIDE)
                    ? (is_set ? StatusBit.HTML_COLOR_BAD : null) :
                (b.colored == Colored.NOT_SET_IS_BAD)
                    ? (!is_set ? StatusBit.HTML_COLOR_BAD : null) :
                null;

            // The bad color turns on bold and the FAIL label, but only for clear bits. A set bit
            // always prints OK, even under SET_IS_BAD.
            boolean is_bad = (color != null) && (color.equals(StatusBit.HTML_COLOR_BAD));
            // updated records that an earlier bit was printed, so separators go only between
            // entries that are actually shown, including after hidden or null slots.
            if (updated) s.append(", ");
            if (html) {
                if (color != null) {
                    s.append("<font color=\"" + color + "\">");
                    if (is_bad) s.append("<b>");
                }
            }
            s.append(b.name + ": ");
            s.append(is_set ? "OK" : (is_bad ? "FAIL" : "0"));
            if (html) {
                if (color != null) {
                    if (is_bad) s.append("</b>");
                    s.append("</font>");
                }
            }
            updated = true;
        }
    }
}
