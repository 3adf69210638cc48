/*
 * Appends little-endian fields to an in-memory byte stream, the same encodings PacketReader
 * decodes. Each method returns the writer, so fields chain in payload order.
 */
package ZenvoZo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Builds the little-endian fields of a MySQL packet's payload. */
final class PacketWriter extends ByteArrayOutputStream {
    PacketWriter int1(int v) {
        // write(int) keeps only the low eight bits, which lets int2, int4 and int8 pass shifted
        // values without masking.
        write(v);
        return this;
    }

    PacketWriter int2(int v) {
        return int1(v).int1(v >> 8);
    }

    PacketWriter int4(long v) {
        return int2((int) v).int2((int) (v >> 16));
    }

    PacketWriter int8(long v) {
        return int4(v).int4(v >> 32);
    }

    /** A length-encoded integer. */
    PacketWriter length(long v) {
        // Picks the shortest form: 300 (0x12C) is at least 0xFB but below 0x10000, so it is
        // written as 0xFC, 0x2C, 0x01.
        return v < 0xFB ? int1((int) v) : v < 0x10000 ? int1(0xFC).int2((int) v)
                : v < 0x1000000 ? int1(0xFD).int2((int) v).int1((int) (v >> 16)) : int1(0xFE).int8(v);
    }

    PacketWriter bytes(byte[] b) {
        write(b, 0, b.length);
        return this;
    }

    PacketWriter lengthBytes(byte[] b) {
        return length(b.length).bytes(b);
    }

    PacketWriter lengthString(String s) {
        // A null string is written as length 0, the same as an empty string.
        return lengthBytes(s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8));
    }

    /** A NUL-terminated string. */
    PacketWriter string(String s) {
        return bytes(s.getBytes(StandardCharsets.UTF_8)).int1(0);
    }
}
