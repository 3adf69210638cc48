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

    void b(String text) { c(ByteUtil.toBytes(text)); }
    void c(byte[] data) { c(data.length); out.writeBytes(data); }
    void c(int v) { out.writeBytes(ByteUtil.intToBytes(v)); }
    void b(byte[] data) { out.writeBytes(data); }
    void b(byte[] data, int off, int len) { out.write(data, off, len); }
    int b() { return out.size(); }
    byte[] d() { return out.toByteArray(); }
    void c() { out.reset(); }

    String g() { return ByteUtil.utf8String(h()); }

    /** Reads a length-prefixed string or mpint. */
    byte[] h() {
        if (in == null || pos + 4 > in.length) throw new CryptoException2(280, "Unexpected end of SSH data.");
        int len = ((in[pos] & 0xFF) << 24) | ((in[pos + 1] & 0xFF) << 16) | ((in[pos + 2] & 0xFF) << 8) | (in[pos + 3] & 0xFF);
        if (len < 0 || pos + 4 + len > in.length) throw new CryptoException2(280, "Bad SSH string length.");
        pos += 4 + len;
        return Arrays.copyOfRange(in, pos - len, pos);
    }
}
