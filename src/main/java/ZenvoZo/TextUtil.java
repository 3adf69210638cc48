package ZenvoZo;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Text and byte helpers of the line-protocol client (text is UTF-8 on the wire). */
public final class TextUtil {
    private TextUtil() {
    }

    public static byte[] toAsciiBytes(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    public static byte[] toBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] toBytes(byte[] b) {
        return b.clone();
    }

    public static String fromBytes(byte[] b, int start, int count) {
        return new String(b, start, count, StandardCharsets.UTF_8);
    }

    /** "prefix: msg", or msg alone when there is no prefix. */
    public static String join(String prefix, String msg) {
        return prefix == null || prefix.isEmpty() ? msg : prefix + ": " + msg;
    }

    /** Never null. */
    public static String normalize(String s) {
        return s == null ? "" : s;
    }

    public static String toHex(int v) {
        return Integer.toHexString(v);
    }

    public static byte[] copy(byte[] b, int start, int count) {
        return Arrays.copyOfRange(b, start, start + count);
    }
}
