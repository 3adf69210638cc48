/*
 * Walks a byte array with one shared cursor, decoding little-endian integers, MySQL length-encoded
 * integers, length-prefixed byte runs and NUL-terminated strings. Each read advances that cursor,
 * so fields must be read in the order they appear in the payload.
 */
package ZenvoZo;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Reads the little-endian fields of a MySQL packet's payload. */
final class PacketReader {
    private final byte[] data;
    private int pos;

    PacketReader(byte[] data) {
        this.data = data;
    }

    int readByte() {
        return data[pos++] & 0xFF;
    }

    int readShort() {
        // The low byte comes first, so the bytes 0x34, 0x12 give 0x1234.
        return readByte() | readByte() << 8;
    }

    int readInt() {
        return readShort() | readShort() << 16;
    }

    long readLong() {
        // The low half is masked to unsigned so that its sign bit does not fill the high 32 bits.
        return (readInt() & 0xFFFFFFFFL) | (long) readInt() << 32;
    }

    byte[] readBytes(int n) {
        pos += n;
        return Arrays.copyOfRange(data, pos - n, pos);
    }

    int remaining() {
        return data.length - pos;
    }

    /** A length-encoded integer. */
    long readLength() {
        int b = readByte();
        // A first byte below 0xFB is the value itself; 0xFC takes two more bytes, 0xFD three, and
        // any other first byte is read as an eight-byte value.
        return b < 0xFB ? b : b == 0xFC ? readShort() : b == 0xFD ? readShort() | readByte() << 16 : readLong();
    }

    byte[] readLengthBytes() {
        return readBytes((int) readLength());
    }

    /** A NUL-terminated string (or the rest of the payload). */
    String readString() {
        int start = pos;
        while (pos < data.length && data[pos] != 0)
            pos++;
        String s = new String(data, start, pos - start, StandardCharsets.UTF_8);
        // Steps past the terminator when there is one; a string that runs to the end of the
        // payload leaves pos at data.length.
        if (pos < data.length)
            pos++;
        return s;
    }
}
