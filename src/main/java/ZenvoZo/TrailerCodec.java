package ZenvoZo;

/** An element of any tag, kept as its tag and contents. */
class TrailerCodec extends BerElement {
	TrailerCodec() {
	}

	TrailerCodec(EncodingParams params) {
		super(params.tag);
		contents = params.contents;
	}
}
