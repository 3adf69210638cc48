package ZenvoZo;

/** An OCTET STRING; one without contents is written open (constructed, indefinite), for content streamed in after its first two bytes. */
class OctetString extends BerElement {
	OctetString() {
		super(4);
	}

	public void writeTo(BerNode out) {
		if (contents.length > 0) {
			super.writeTo(out);
			return;
		}
		EncodedChunk open = new EncodedChunk();
		open.bytes = new byte[] { 0x24, (byte) 0x80, 0, 0 };
		open.reserve = 2;
		out.writeEncoded(open);
	}

	int decode(byte[] data, int off) {
		tag = 0;
		int next = super.decode(data, off);
		if (tag != 4 && tag != 0x24 && (decoded || tag != 0)) throw new BerException(446, "Error decoding: OCTET STRING expected.");
		return next;
	}
}
