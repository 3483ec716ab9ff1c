/*
 * Hex text of byte and word arrays (device ids, dumps) and a few byte array helpers.
 */
package sbgc.utils;

public class HexUtil {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private HexUtil() {
    }

    /** Two upper-case hex digits per byte, no separator. */
    public static String toHex(byte[] data) {
        if (data == null) {
            return "null"; // as string concatenation prints it (BoardInfo.toString before the board sent its ids)
        }
        return toHex(data, 0, data.length, "");
    }

    /** Each element as at least two upper-case hex digits (words may take 3-4), no separator. */
    public static String toHex(int[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (int v : data) {
            sb.append(String.format("%02X", v));
        }
        return sb.toString();
    }

    /**
     * Bytes from pos, len of them, separated by sep. The end is clamped to the array, so a len
     * beyond it stops at the last byte.
     */
    public static String toHex(byte[] data, int pos, int len, String sep) {
        int end = Math.min(data.length, pos + len);
        StringBuilder sb = new StringBuilder();
        for (int i = Math.max(pos, 0); i < end; i++) {
            if (sb.length() > 0 && sep != null) {
                sb.append(sep);
            }
            sb.append(DIGITS[(data[i] >> 4) & 0x0F]).append(DIGITS[data[i] & 0x0F]);
        }
        return sb.toString();
    }

    /** Bytes of a hex string (either case, two digits per byte). */
    public static byte[] fromHex(String hex) {
        String s = hex.trim();
        if (s.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd length of hex string: " + s.length());
        }
        byte[] res = new byte[s.length() / 2];
        for (int i = 0; i < res.length; i++) {
            int hi = Character.digit(s.charAt(2 * i), 16);
            int lo = Character.digit(s.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("Not a hex string: " + s);
            }
            res[i] = (byte) ((hi << 4) | lo);
        }
        return res;
    }

    /** Index of the lowest set bit, -1 if none is set. */
    public static int firstBitPos(long v) {
        return v == 0 ? -1 : Long.numberOfTrailingZeros(v);
    }

    public static boolean isAllZero(byte[] data, int pos, int len) {
        for (int i = pos; i < pos + len; i++) {
            if (data[i] != 0) {
                return false;
            }
        }
        return true;
    }

    /** New array of len bytes of src from pos, in reverse order. */
    public static byte[] reverseCopy(byte[] src, int pos, int len) {
        byte[] res = new byte[len];
        reverseCopy(src, pos, res, 0, len);
        return res;
    }

    /** Copies len bytes of src from srcPos to dst at dstPos, in reverse order. */
    public static void reverseCopy(byte[] src, int srcPos, byte[] dst, int dstPos, int len) {
        for (int i = 0; i < len; i++) {
            dst[dstPos + i] = src[srcPos + len - 1 - i];
        }
    }
}
