package ZenvoZo;

import java.lang.reflect.Field;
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

    /** The UTF-8 bytes of a text. */
    public static byte[] toBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    /** The bytes of a Base64 token. */
    public static byte[] parseBytes(String s) {
        return java.util.Base64.getMimeDecoder().decode(s);
    }

    /** Hex digits (as ASCII bytes) with a space after every perBlock bytes. */
    public static byte[] toHexBlocks(int perBlock, byte[] data, boolean upperCase) {
        String hex = format(HexCodec.encode(data, upperCase));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hex.length(); i += 2 * perBlock)
            sb.append(i > 0 ? " " : "").append(hex, i, Math.min(hex.length(), i + 2 * perBlock));
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** "0x" and 8 hex digits. */
    public static String intToHex(int v) {
        return String.format("0x%08X", v);
    }

    private static final sun.misc.Unsafe UNSAFE;

    static {
        try {
            Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            UNSAFE = (sun.misc.Unsafe) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Copies len bytes of src from off to the native memory at address. */
    public static void writeBytes(long address, byte[] src, int off, int len) {
        if (off < 0 || len < 0 || off + len > src.length) throw new IndexOutOfBoundsException();
        UNSAFE.copyMemory(src, sun.misc.Unsafe.ARRAY_BYTE_BASE_OFFSET + off, null, address, len);
    }

    /** The big-endian number in len (at most 8) bytes of src from off. */
    public static long readLong(byte[] src, int off, int len) {
        long v = 0;
        for (int i = 0; i < len; i++) v = (v << 8) | (src[off + i] & 255);
        return v;
    }
}
