/*
 * Encodes and decodes one BER record made of nine fields in a fixed order, plus an optional
 * section tagged 0xa0. Writing gathers the fields into a separate node and emits it under tag 48.
 * Reading fills the same field objects, so one instance holds the last decoded values. The
 * optional section is read only when the byte after the last field is 0xa0.
 */
package ZenvoZo;

class RecordCodec extends BaseCodec {
	public RecordCodec() {
		tag = 48;
	}

	FieldCodecA versionField = new FieldCodecA();
	FieldCodec nameField = new FieldCodec();
	FieldCodec typeField = new FieldCodec();
	FieldCodec lengthField = new FieldCodec();
	FieldCodec flagsField = new FieldCodec();
	FieldCodec valueField = new FieldCodec();
	FieldCodec sizeField = new FieldCodec();
	FieldCodec checksumField = new FieldCodec();
	FieldCodec timestampField = new FieldCodec();

	OptionalSection optionalSection = new OptionalSection();

	@Override
	public void write(BerNode encoder)
		throws BerException {
		// Fields go into their own node so the finished content can be wrapped as a whole under
		// this codec's tag.
		BerNode partialEncoder = new BerNode();
		versionField.write(partialEncoder);
		nameField.write(partialEncoder);
		typeField.write(partialEncoder);
		lengthField.write(partialEncoder);
		flagsField.write(partialEncoder);
		valueField.write(partialEncoder);
		sizeField.write(partialEncoder);
		checksumField.write(partialEncoder);
		timestampField.write(partialEncoder);
		// The optional section is written only when enabled, either by the caller or by an earlier
		// decode that saw its tag.
		if (optionalSection.isEnabled()){
		
			optionalSection.setTagNumber(0xa0);
			optionalSection.write(partialEncoder);
		}
		partialEncoder.setTag(tag);
		encoder.writeEncoded(partialEncoder.finishEncoding());
	}

	@Override
	protected int readFrom(byte[] bytes, int offset) {
		// The order matches write. The first absent field ends decoding, returning the offset
		// reached without calling finish.
		offset = versionField.read(bytes, offset);
		if (!versionField.present)
			return offset;
		offset = nameField.read(bytes, offset);
		if (!nameField.present)
			return offset;
		offset = typeField.read(bytes, offset);
		if (!typeField.present)
			return offset;
		offset = lengthField.read(bytes, offset);
		if (!lengthField.present)
			return offset;
		offset = flagsField.read(bytes, offset);
		if (!flagsField.present)
			return offset;
		offset = valueField.read(bytes, offset);
		if (!valueField.present)
			return offset;
		offset = sizeField.read(bytes, offset);
		if (!sizeField.present)
			return offset;
		offset = checksumField.read(bytes, offset);
		if (!checksumField.present)
			return offset;
		offset = timestampField.read(bytes, offset);
		if (!timestampField.present)
			return offset;
		// The tag check happens once per instance. If no bytes remain after the fields, decoding
		// finishes with the section left disabled.
		if (!headerRead) {
			if (offset >= bytes.length)
				return finish(bytes, offset);
			readHeader(bytes, offset);
		}
		if (optionalSection.isEnabled())
			offset = optionalSection.decode(bytes, offset);
		return finish(bytes, offset);
	}

	private boolean headerRead = false;
	/**
	 * Only peeks at the tag byte and leaves the offset unchanged, so the section's decode still
	 * starts on its tag.
	 */
	private void readHeader(byte[] bytes, int offset) {
		int currentTag = byteAt(bytes, offset);
		if (currentTag == 0xa0) {
			optionalSection.setEnabled(true);
		}
		headerRead = true;
	}
}
