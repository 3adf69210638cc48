package ZenvoZo;

import java.io.ByteArrayOutputStream;

/** Collects bytes. */
class ByteAccumulator {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    ByteAccumulator() { }
    ByteAccumulator(byte[] src, int off, int len) { out.write(src, off, len); }

    void a(byte b) { out.write(b); }
    void b(byte[] data) { out.writeBytes(data); }
    void b(byte[] data, int off, int len) { out.write(data, off, len); }
    byte[] b() { return out.toByteArray(); }
}
