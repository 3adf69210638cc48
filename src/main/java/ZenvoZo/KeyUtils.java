package ZenvoZo;

/** Helpers of the key parameter beans. */
class KeyUtils {
    static boolean isPemFormat(String text) { return text.trim().startsWith("-----BEGIN"); }

    /** Drops the leading zero bytes of a big-endian number. */
    static void normalize(TextBuffer value) {
        byte[] bytes = value.getBytes();
        // At least one byte is always kept: 00 00 05 becomes 05, and 00 00 becomes 00.
        int start = 0;
        while (start < bytes.length - 1 && bytes[start] == 0) start++;
        if (start > 0) value.set(ByteUtils.copyOf(bytes, start, bytes.length - start));
    }
}
