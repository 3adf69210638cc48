package ZenvoZo;

/**
 * One ASN.1 element, written to a BerNode and read back from bytes. A primitive element keeps its tag and contents
 * octets; a constructed one lists its parts. Reading resumes: an element whose bytes are not all there yet returns
 * with decoded false, to be read again from the same offset once more data has come.
 * <p>
 * The element classes of the structures (BerSequence, TaggedSequence, BaseCodec, CodecBase, FieldCodec, …) are
 * this class under their callers' names, and the members below carry each name's spelling: writing is
 * encode → write → writeTo, reading the contents is decodeContent → parseAt → readFrom → parseFrom, so a subclass
 * overrides whichever its callers use.
 */
class BerElement {
	/** The identifier octet; 0 takes any tag on reading (and keeps it). */
	int tag;
	/** The contents octets of a primitive element. */
	byte[] contents = ByteArrays.EMPTY;
	/** Set once the element has been read completely. */
	boolean decoded, parsed;
	/** Whether the element is there: written, and found on reading. */
	boolean present = true;
	/** An optional part is skipped on reading when the next tag is not its own. */
	boolean optional;
	/**
	 * end is -1 for an indefinite length.
	 */
	private int start, end;

	BerElement() {
	}

	BerElement(int tag) {
		this.tag = tag;
	}

	/** The parts of a constructed element, in order; null for a primitive one. */
	BerElement[] parts() {
		return null;
	}

	/** The encoding of this element alone, with the offset where streamed content goes (see BerNode). */
	EncodedChunk encode() {
		BerNode out = new BerNode();
		encode(out);
		return out.finishEncoding();
	}

	public void encode(BerNode out) {
		write(out);
	}

	public void write(BerNode out) {
		writeTo(out);
	}

	public void writeTo(BerNode out) {
		BerElement[] parts = parts();
		if (parts == null) {
			// Tag 0 means "any tag" only on reading. A primitive element must have a real tag to
			// be written.
			if (tag == 0) throw new BerException(445, "Error encoding: the element has no tag.");
			out.writeTagged(contents, tag);
			return;
		}
		// The parts go into a node of their own, so their total length is known before the tag and
		// length are written.
		BerNode node = new BerNode();
		// Parts that are not present are left out.
		for (BerElement part : parts)
			if (part.present) part.encode(node);
		node.setTag(tag);
		out.writeEncoded(node.finishEncoding());
	}

	/** Reads the element at off; returns the offset after it, or, when the data is short, with decoded false. */
	int decode(byte[] data, int off) {
		// Reset so that a resumed read starts over from this offset.
		decoded = parsed = false;
		BerNode reader = new BerNode(data);
		reader.pos = start = off;
		try {
			reader.readTag();
		} catch (BerException e) {
			// With this code, off is returned with decoded false, to be read again from the same
			// place. Other errors are thrown on.
			if (e.getCode() == 447) return off;
			throw e;
		}
		// End-of-contents octets, or another tag where a fixed one is expected, are an error. Tag
		// 0 matches any tag.
		if (reader.endOfContents || (tag != 0 && reader.tagByte != tag))
			throw new BerException(446, "Error decoding: tag " + reader.tagByte + " where " + tag + " is expected.");
		tag = reader.tagByte;
		present = true;
		// For a definite length, end is the offset right after the contents.
		end = reader.indefinite ? -1 : reader.pos + reader.length;
		// The contents are not all there yet: return with decoded false.
		if (end > data.length) return off;
		return decodeContent(data, reader.pos);
	}

	int parse(byte[] data, int off) {
		return decode(data, off);
	}

	int read(byte[] data, int off) {
		return decode(data, off);
	}

	protected int decodeContent(byte[] data, int pos) {
		return parseAt(data, pos);
	}

	protected int parseAt(byte[] data, int pos) {
		return readFrom(data, pos);
	}

	protected int readFrom(byte[] data, int pos) {
		return parseFrom(data, pos);
	}

	/** Reads the contents: the octets of a primitive element, or the parts in order. */
	protected int parseFrom(byte[] data, int pos) {
		BerElement[] parts = parts();
		if (parts == null) {
			if (end >= 0) {
				contents = ByteUtil.copyRange(data, pos, end - pos);
				return decodeEnd(data, end);
			}
			BerNode reader = new BerNode(data); // a constructed string: its segments joined, kept as the primitive one
			reader.pos = start;
			try {
				contents = reader.readValue();
			} catch (BerException e) {
				// Return start, so the whole element is read again once more data has come.
				if (e.getCode() == 447) return start;
				throw e;
			}
			// Clears the constructed bit, so the joined segments are kept as the primitive type:
			// 0x24 becomes 0x04.
			tag &= ~0x20;
			return markDone(reader.getPosition());
		}
		for (BerElement part : parts) {
			// Indefinite length and the data ran out: stop with decoded false.
			if (end < 0 && pos >= data.length) return pos;
			// An indefinite contents ends where a 0 octet starts the end-of-contents pair.
			boolean atEnd = end >= 0 ? pos >= end : data[pos] == 0;
			// An optional part counts as absent when the contents have ended or the next tag is
			// not its own. Tag 0 matches any.
			if (part.optional && (atEnd || (part.tag != 0 && (data[pos] & 255) != part.tag))) {
				part.present = false;
				// Marked complete, so an absent part is not taken for short data.
				part.markComplete();
				continue;
			}
			pos = part.decode(data, pos);
			// The part is short of data, so the whole element is not decoded yet.
			if (!part.decoded) return pos;
		}
		return decodeEnd(data, pos);
	}

	/** Ends the contents at pos: there must be the end of a definite length, or end-of-contents octets. */
	int decodeEnd(byte[] data, int pos) {
		if (end < 0) {
			// Both end-of-contents octets must be there, otherwise the element is short.
			if (pos + 2 > data.length) return pos;
			if (data[pos] != 0 || data[pos + 1] != 0) throw new BerException(446, "Error decoding: end-of-contents expected.");
			pos += 2;
		} else if (pos != end) throw new BerException(446, "Error decoding: the contents do not fill the length.");
		return markDone(pos);
	}

	int completeParse(byte[] data, int pos) {
		return decodeEnd(data, pos);
	}

	int finishParse(byte[] data, int pos) {
		return decodeEnd(data, pos);
	}

	int decodeTrailer(byte[] data, int pos) {
		return decodeEnd(data, pos);
	}

	int parseTail(byte[] data, int pos) {
		return decodeEnd(data, pos);
	}

	int finish(byte[] data, int pos) {
		return decodeEnd(data, pos);
	}

	private int markDone(int pos) {
		markComplete();
		return pos;
	}

	void markComplete() {
		decoded = parsed = true;
	}

	/** The tag octet at off. */
	int peekTag(byte[] data, int off) {
		// Unsigned, 0 to 255.
		return data[off] & 255;
	}

	int byteAt(byte[] data, int off) {
		return data[off] & 255;
	}

	void setTag(int tag) {
		this.tag = tag;
	}

	void setOptional(boolean optional) {
		this.optional = optional;
	}

	void setPresent(boolean present) {
		this.present = present;
	}

	void setIncluded(boolean included) {
		present = included;
	}

	boolean isPresent() {
		return present;
	}
}
