package ZenvoZo;

/** An EXPLICIT context tag around one element. */
class ExplicitTaggedElement extends BerElement {
	BerElement content = new FieldCodec();

	ExplicitTaggedElement(int tag) {
		super(tag);
	}

	BerElement[] parts() {
		return new BerElement[] { content };
	}
}
