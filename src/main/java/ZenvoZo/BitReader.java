/*
 * Reads bit fields least-significant-bit first from a byte array. setInput loads the array,
 * carrying over any bytes still unread. peekBits fills the 32-bit bitBuffer from that array, and
 * skipBits drops bits from the buffer. readBits and readBitsUnchecked simply peek and then skip,
 * and both return -1 when too few bits are left.
 */
package ZenvoZo;

public class BitReader {
	private byte[] data;
	private int readPos = 0;
	private int dataEnd = 0;
	private int bitBuffer = 0;
	private int bitCount = 0;

	/**
	 * Refills at most once per call, adding two bytes little-endian or only the final byte. For
	 * example, with bitCount 3, count 9 and next bytes 0xAB 0xCD, chunk becomes 0xCDAB, is shifted
	 * left by 3 into the buffer, and bitCount becomes 19.
	 */
	public int peekBits(int count) {
		int chunk = 0;
		if (bitCount < count) {
			if (readPos == dataEnd)
				return -1; // ran out of data

			if (readPos == dataEnd - 1) {
				if (bitCount + 8 < count)
					return -1;

				chunk = (data[readPos++] & 0xFF);
				bitBuffer |= (chunk << bitCount);
				bitCount += 8;
			} else {
				chunk = (data[readPos++] & 0xFF);
				chunk |= ((data[readPos++] & 0xFF) << 8);
				bitBuffer |= (chunk << bitCount);
				bitCount += 16;
			}
		}

		// The mask keeps the low count bits; count 5 gives mask 0x1F.
		return (bitBuffer & ((1 << count) - 1));
	}

	public void skipBits(int bitCount) {
		bitBuffer = bitBuffer >> bitCount;
		this.bitCount -= bitCount;
	}

	public int readBits(int count) throws CryptoException2 {
		int bits = peekBits(count);
		if (bits != -1) {
			skipBits(count);
			return bits;
		}

		return -1;
	}

	public int readBitsUnchecked(int count) {
		int bits = peekBits(count);
		if (bits != -1) {
			skipBits(count);
			return bits;
		}

		return -1;
	}

	public int getBitCount() {
		return bitCount;
	}

	public int getBytesRemaining() {
		// Counts the unread array bytes plus the whole bytes held in the bit buffer.
		return (dataEnd - readPos) + (bitCount >> 3);
	}

	public void alignToByte() {
		bitBuffer = bitBuffer >> (bitCount & 7);
		// Drops the partial byte; a bitCount of 13 shifts out 5 bits and leaves 8.
		bitCount &= 0xFFF8;
	}

	public boolean isAtEnd() {
		return readPos == dataEnd;
	}

	public int readBytes(byte[] buffer, int offset, int length) {
		int totalBytes = 0;
		while (this.bitCount > 0 && length > 0) {
			buffer[offset++] = (byte) bitBuffer;

			bitBuffer = bitBuffer >> 8;
			this.bitCount -= 8;
			length--;
			totalBytes++;
		}

		if (length == 0)
			return totalBytes;

		int remaining = dataEnd - this.readPos;
		if (length > remaining)
			length = remaining;

		System.arraycopy(this.data, this.readPos, buffer, offset, length);
		this.readPos += length;
		if (((this.readPos - this.dataEnd) & 1) != 0) {
			this.bitBuffer = this.data[this.readPos++] & 255;
			this.bitCount = 8;
		}

		return totalBytes + length;
	}

	public void setInput(byte[] buffer, int offset, int length)
			throws CryptoException2 {
		if (this.readPos < this.dataEnd) {
			// prepend the unread bytes to the new input
			byte[] tmp = new byte[length + (this.dataEnd - this.readPos)];
			System.arraycopy(this.data, this.readPos, tmp, 0, (this.dataEnd - this.readPos));
			System.arraycopy(buffer, offset, tmp, (this.dataEnd - this.readPos), length);
			offset = 0;
			length = tmp.length;
			buffer = tmp;
		}

		int end = offset + length;
		if (offset < 0 || end > buffer.length || offset > end)
			throw new CryptoException2(199, "Argument out of range");

		// With an odd length such as 5, the first byte moves into the buffer at bitCount and 4
		// bytes stay in the array.
		if ((length & 1) != 0) {
			// move an odd leading byte into the bit buffer
			this.bitBuffer |= ((buffer[offset++] & 0xFF) << this.bitCount);
			this.bitCount += 8;
		}

		this.data = buffer;
		this.readPos = offset;
		this.dataEnd = end;
	}
}
