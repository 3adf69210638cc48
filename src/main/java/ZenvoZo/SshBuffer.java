package ZenvoZo;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** SSH wire-format data: uint32, length-prefixed strings and mpints. */
class SshBuffer {
    private ByteArrayOutputStream out = new ByteArrayOutputStream();
    private byte[] in;
    private int pos;

    SshBuffer() { }
    SshBuffer(byte[] data) { in = data; }

    void writeString(String text) { writeString(ByteUtil.toBytes(text)); }
    void writeString(byte[] data) { writeInt(data.length); out.writeBytes(data); }
    void writeInt(int v) { out.writeBytes(ByteUtil.intToBytes(v)); }
    void writeRaw(byte[] data) { out.writeBytes(data); }
    void writeRaw(byte[] data, int off, int len) { out.write(data, off, len); }
    int size() { return out.size(); }
    byte[] toByteArray() { return out.toByteArray(); }
    void reset() { out.reset(); }

    String readString() { return ByteUtil.utf8String(readBytes()); }

    /** Reads a length-prefixed string or mpint. */
    byte[] readBytes() {
        // Four bytes are needed for the length. A buffer built without data cannot be read.
        if (in == null || pos + 4 > in.length) throw new CryptoException2(280, "Unexpected end of SSH data.");
        // Big-endian uint32. For example, bytes 00 00 01 02 give 258.
        int len = ((in[pos] & 0xFF) << 24) | ((in[pos + 1] & 0xFF) << 16) | ((in[pos + 2] & 0xFF) << 8) | (in[pos + 3] & 0xFF);
        // A negative value means the top bit was set, which rejects lengths of 2^31 and over.
        if (len < 0 || pos + 4 + len > in.length) throw new CryptoException2(280, "Bad SSH string length.");
        pos += 4 + len;
        // After pos advances, the body spans pos - len up to pos.
        return Arrays.copyOfRange(in, pos - len, pos);
    }
}
