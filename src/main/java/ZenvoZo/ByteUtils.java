/*
 * Adds a ranged copy to the inherited byte helpers; its toBytes hides the ByteSlices one with the
 * same UTF-8 conversion.
 */
package ZenvoZo;

import java.nio.charset.StandardCharsets;

/** Byte helpers. */
public final class ByteUtils extends ByteSlices {
    private ByteUtils() {
    }

    public static byte[] toBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static byte[] copyOf(byte[] data, int off, int len) { return java.util.Arrays.copyOfRange(data, off, off + len); }
}
