package ZenvoZo;

/** A CMS CompressedData (RFC 3274): version 0, the compression algorithm and the encapsulated content. */
class CompressedData extends BerElement {
	FieldCodecA version = new FieldCodecA();
	AbstractCryptoParams compressionAlgorithm = new AbstractCryptoParams();
	ContentInfo encapContentInfo = new ContentInfo();

	CompressedData() {
		super(0x30);
	}

	BerElement[] parts() {
		return new BerElement[] { version, compressionAlgorithm, encapContentInfo };
	}
}
