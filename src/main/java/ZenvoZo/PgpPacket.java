package ZenvoZo;

/**
 * An OpenPGP packet (RFC 4880 §4): a tag and a body. A change drops the cached encoding.
 */
abstract class PgpPacket {
	private int tag;
	private byte[] body;
	private int pos;
	private boolean loaded = true;
	private byte[] encoded;
	protected TextBuffer description = new TextBuffer();

	protected void setTag(int tag) {
		this.tag = tag;
	}

	public int getTag() {
		return tag;
	}

	/**
	 * The body is parsed lazily on first use and must be consumed exactly.
	 */
	protected void ensureLoaded() {
		if (loaded) return;
		loaded = true;
		pos = 0;
		readBody();
		if (pos != body.length) throw new CryptoException2(107, "Malformed packet body.");
	}

	/**
	 * Subclasses must call this after any change so that getEncoded rebuilds the encoding.
	 */
	protected void markModified() {
		encoded = null;
	}

	protected void writeInt(ByteBuffer out, int value, int nBytes) {
		for (int i = nBytes - 1; i >= 0; i--) out.append(new byte[] { (byte) (value >>> (8 * i)) }, 0, 1);
	}

	protected void writeBytes(ByteBuffer out, byte[] b, int len) {
		out.append(b, 0, len);
	}

	protected int readInt(int nBytes) {
		if (pos + nBytes > body.length) throw new CryptoException2(107, "Malformed packet body.");
		int v = 0;
		for (int i = 0; i < nBytes; i++) v = (v << 8) | (body[pos++] & 255);
		return v;
	}

	protected void readBytes(ByteBuffer target, int count) {
		if (pos + count > body.length) throw new CryptoException2(107, "Malformed packet body.");
		target.append(body, pos, count);
		pos += count;
	}

	protected abstract void writeBody(ByteBuffer out);

	protected abstract void readBody();

	/** The packet in the new format: tag octet, length, body. */
	public byte[] getEncoded() {
		ensureLoaded();
		if (encoded == null) {
			ByteBuffer bodyBuffer = new ByteBuffer();
			writeBody(bodyBuffer);
			int n = bodyBuffer.length();
			ByteBuffer out = new ByteBuffer();
			writeInt(out, 0xC0 | tag, 1);
			// Lengths under 192 take one octet, up to 8383 take two, and beyond that 255 plus four
			// octets. For example, 1000 gives C3 28.
			if (n < 192) writeInt(out, n, 1);
			else if (n < 8384) writeInt(out, ((n - 192) >> 8) + 192 << 8 | (n - 192) & 255, 2);
			else {
				writeInt(out, 255, 1);
				writeInt(out, n, 4);
			}
			writeBytes(out, bodyBuffer.toArray(), n);
			encoded = out.toArray();
		}
		// A copy is returned so callers cannot alter the cached encoding.
		return encoded.clone();
	}

	/** Reads a packet in the old or new format. */
	public void setEncoded(byte[] packet) {
		if (packet.length < 2 || (packet[0] & 0x80) == 0) throw new CryptoException2(107, "Not an OpenPGP packet.");
		int first = packet[0] & 255, p = 1, n;
		boolean newFormat = (first & 0x40) != 0;
		// The new format keeps the tag in six bits, the old format in bits 2 to 5.
		int packetTag = newFormat ? first & 0x3F : (first >> 2) & 0x0F;
		if (packetTag != tag) throw new CryptoException2(107, "Packet tag " + packetTag + " is not " + tag + ".");
		int lengthOctet = packet[p++] & 255;
		if (newFormat) {
			if (lengthOctet < 192) n = lengthOctet;
			else if (lengthOctet < 224) n = ((lengthOctet - 192) << 8) + (packet[p++] & 255) + 192;
			else if (lengthOctet == 255) n = (int) ByteSlices.readLong(packet, (p += 4) - 4, 4);
			else throw new CryptoException2(107, "Partial packet lengths are not supported.");
		} else {
			// Old-format length types 0, 1 and 2 mean 1, 2 or 4 length octets; type 3 takes the
			// rest of the packet as the body.
			int size = new int[] { 1, 2, 4, 0 }[first & 3];
			p = 1 + size;
			n = size == 0 ? packet.length - 1 : (int) ByteSlices.readLong(packet, 1, Math.min(size, packet.length - 1));
		}
		// A negative n comes from a four-octet length beyond int range.
		if (p > packet.length || n < 0 || p + n > packet.length) throw new CryptoException2(107, "Truncated packet.");
		body = ByteUtil.copyRange(packet, p, n);
		loaded = false;
		ensureLoaded();
		// The received bytes are cached, so getEncoded returns them unchanged until markModified
		// is called.
		encoded = ByteUtil.copyRange(packet, 0, p + n);
	}

	@Override
	public String toString() {
		// The shared buffer is emptied first so repeated calls do not pile up text.
		description.clear();
		description.append(getClass().getSimpleName() + " (tag " + tag + ")");
		return description.getText();
	}
}
