package ZenvoZo;

import java.util.zip.CRC32;

/** CRC-32 (as in zip and gzip) as a Checksum; a negative length, as read() reports at the end, adds nothing. */
public class Crc32Checksum extends CRC32 implements Checksum {
    @Override
    public void update(byte[] value, int offset, int length) {
        if (length > 0) super.update(value, offset, length);
    }

    @Override
    public byte[] getBytes() {
        long v = getValue();
        return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
    }
}
