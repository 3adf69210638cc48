package ZenvoZo;

import java.util.Arrays;

/** A growable byte buffer: append at the end, search, remove from the front. */
public class ByteArrayBuilder {
    private byte[] data = new byte[256];
    private int length;

    public int length() {
        return length;
    }

    public void clear() {
        length = 0;
    }

    public void append(byte[] bytes) {
        if (length + bytes.length > data.length)
            data = Arrays.copyOf(data, Math.max(data.length * 2, length + bytes.length));
        System.arraycopy(bytes, 0, data, length, bytes.length);
        length += bytes.length;
    }

    public void appendAll(byte[] bytes) {
        append(bytes);
    }

    /** Position of the first occurrence of pattern, or -1. */
    public int indexOf(byte[] pattern) {
        return ArrayUtil.indexOf(data, length, pattern);
    }

    /** The backing array, valid from 0 to length(). */
    public byte[] getBuffer() {
        return data;
    }

    public void remove(int start, int count) {
        System.arraycopy(data, start + count, data, start, length - start - count);
        length -= count;
    }
}
