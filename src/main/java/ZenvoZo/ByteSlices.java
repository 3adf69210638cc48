package ZenvoZo;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Static byte-array helpers. ByteArrays, ByteUtil and ByteUtils name the same helper role and extend this class.
 */
public class ByteSlices {
    public static final byte[] EMPTY = new byte[0];

    /** A copy of len bytes of src starting at off. */
    public static byte[] slice(byte[] src, int off, int len) {
        return Arrays.copyOfRange(src, off, off + len);
    }

    /** The bytes as text (ISO-8859-1, one char per byte). */
    public static String format(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.ISO_8859_1);
    }


    /** True for an RFC 2047 encoded word ("=?charset?B|Q?text?="). */
    public static boolean isEncoded(String s) {
        return s != null && s.length() > 4 && s.startsWith("=?") && s.endsWith("?=");
    }
}
