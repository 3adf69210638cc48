package ZenvoZo;

/** Byte array helpers. */
class ByteUtils {
    static byte[] copyOf(byte[] data, int off, int len) { return java.util.Arrays.copyOfRange(data, off, off + len); }
}
