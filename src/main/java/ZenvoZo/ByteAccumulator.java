package ZenvoZo;

import java.io.ByteArrayOutputStream;

/** Collects bytes. */
class ByteAccumulator {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    ByteAccumulator() { }
    ByteAccumulator(byte[] src, int off, int len) { out.write(src, off, len); }

    void append(byte b) { out.write(b); }
    void append(byte[] data) { out.writeBytes(data); }
    void append(byte[] data, int off, int len) { out.write(data, off, len); }
    /**
     * A new array on each call; later appends do not change it.
     */
    byte[] toByteArray() { return out.toByteArray(); }
}
