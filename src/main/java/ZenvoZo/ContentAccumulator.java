package ZenvoZo;

import java.io.ByteArrayOutputStream;

/** Collects the segments of a value in order. */
public class ContentAccumulator extends ByteArrayOutputStream {
    public void append(byte[] bytes) {
        writeBytes(bytes);
    }
}
