/*
 * Keeps bytes in a growable array where size marks the written end and pos the next byte to read,
 * so reads and appends move independently. Numbers are stored least significant byte first. Reads
 * and absolute puts are bounded by size, not by the array's capacity, and an overrun throws
 * BerException.
 */
package ZenvoZo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A little-endian byte buffer with a read/write position: sequential writes at the end, absolute puts that do not
 * move it, and sequential or absolute reads. Reading past the end throws a BerException.
 */
abstract class BinaryBuffer {
    /**
     * Starts as the caller's own array and is replaced only once an append needs more room.
     */
    protected byte[] data;
    protected int size;
    protected int pos;

    protected BinaryBuffer(byte[] content) {
        data = content;
        size = content.length;
    }

    /**
     * Grows to twice the old capacity or the needed size, whichever is larger, plus 16; a full
     * 10-byte array needing 4 more bytes becomes 36 bytes.
     */
    private void ensure(int n) {
        if (size + n > data.length)
            data = java.util.Arrays.copyOf(data, Math.max(2 * data.length, size + n) + 16);
    }

    /**
     * Writes the n low bytes of v, least significant first, so writeShort(0x1234) appends 34 12.
     */
    private void writeLe(long v, int n) {
        ensure(n);
        for (int i = 0; i < n; i++)
            data[size++] = (byte) (v >>> (8 * i));
    }

    private long readLe(int n) {
        check(pos, n);
        long v = 0;
        for (int i = 0; i < n; i++)
            v |= (data[pos++] & 0xFFL) << (8 * i);
        return v;
    }

    /**
     * Rejects negative offsets or counts and any range that ends past size.
     */
    private void check(int off, int n) {
        if (off < 0 || n < 0 || off + n > size)
            throw new BerException(447, "No more data.");
    }

    public void writeByte(int v) {
        writeLe(v, 1);
    }

    public void writeUnsignedByte(int v) {
        writeLe(v, 1);
    }

    public void writeShort(int v) {
        writeLe(v, 2);
    }

    public void writeInt(int v) {
        writeLe(v, 4);
    }

    public void writeLong(long v) {
        writeLe(v, 8);
    }

    public void writeBytes(byte[] b) {
        ensure(b.length);
        System.arraycopy(b, 0, data, size, b.length);
        size += b.length;
    }

    /** ASCII text and a terminating NUL. */
    public void writeString(String s) {
        writeBytes(s.getBytes(StandardCharsets.US_ASCII));
        writeByte(0);
    }

    /**
     * Overwrites bytes already written without moving pos or size.
     */
    public void putShort(int off, int v) {
        check(off, 2);
        data[off] = (byte) v;
        data[off + 1] = (byte) (v >>> 8);
    }

    public void putUnsignedInt(int off, long v) {
        check(off, 4);
        for (int i = 0; i < 4; i++)
            data[off + i] = (byte) (v >>> (8 * i));
    }

    public int size() {
        return size;
    }

    public byte[] toByteArray() {
        return java.util.Arrays.copyOf(data, size);
    }

    /** ASCII text up to a NUL (consumed) or the end. */
    public String readString() {
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        while (pos < size && data[pos] != 0)
            s.write(data[pos++]);
        if (pos < size)
            pos++;
        return new String(s.toByteArray(), StandardCharsets.US_ASCII);
    }

    public byte readByte() {
        return (byte) readLe(1);
    }

    public short readShort() {
        return (short) readLe(2);
    }

    public int readInt() {
        return (int) readLe(4);
    }

    public long readLong() {
        return readLe(8);
    }

    public byte[] readBytes(int n) {
        // pos moves only after getBytesAt has checked the range, so a failed read leaves it
        // unchanged.
        byte[] b = getBytesAt(pos, n);
        pos += n;
        return b;
    }

    public byte[] getBytesAt(int off, int n) {
        check(off, n);
        return java.util.Arrays.copyOfRange(data, off, off + n);
    }

    public int position() {
        return pos;
    }

    public int remaining() {
        return size - pos;
    }
}
