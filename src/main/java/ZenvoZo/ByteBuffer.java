package ZenvoZo;

import java.util.Arrays;

/** A growable byte array (not java.nio's). */
class ByteBuffer {
	private byte[] data = new byte[16];
	private int size;

	byte[] toArray() {
		return Arrays.copyOf(data, size);
	}

	int length() {
		return size;
	}

	void clear() {
		size = 0;
	}

	void append(byte[] b, int off, int len) {
		// Grows to at least double: 16 bytes with 10 used, plus 20 more, give max(32, 30) = 32.
		if (size + len > data.length) data = Arrays.copyOf(data, Math.max(2 * data.length, size + len));
		System.arraycopy(b, off, data, size, len);
		size += len;
	}

	/** Replaces the contents with src from offset to its end. */
	void set(byte[] src, int offset) {
		clear();
		append(src, offset, src.length - offset);
	}

	/** Whether the contents equal src from offset to its end. */
	boolean contentEquals(byte[] src, int offset) {
		// The lengths must match too: all of src after offset against the size bytes held.
		return Arrays.equals(data, 0, size, src, offset, src.length);
	}

	// text view: each char is one byte (ISO-8859-1)
	void setText(String text) { clear(); appendText(text); }
	/**
	 * One byte per char; chars above 255 become '?'.
	 */
	void appendText(String text) { append(ByteUtil.latin1Bytes(text)); }
	void appendFormat(String format, Object... args) { appendText(String.format(format, args)); }
	void copyFrom(ByteBuffer other) { setText(other.getText()); }
	/** Keeps only [begin, end). */
	void keepRange(int begin, int end) { setText(getText().substring(begin, end)); }
	/** Drops the first {@code n} bytes. */
	void dropFirst(int n) { setText(getText().substring(n)); }
	/**
	 * Unsigned: each byte as a char from 0 to 255.
	 */
	char charAt(int index) { return (char) (data[index] & 0xFF); }
	/**
	 * Drops bytes up to 0x20 at both ends, as String.trim does.
	 */
	void trim() { setText(getText().trim()); }
	String getText() { return ByteUtil.latin1String(toArray()); }
	void append(byte[] bytes) { append(bytes, 0, bytes.length); }
}
