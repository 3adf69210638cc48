package ZenvoZo;

/** An EXPLICIT [0] around a value of any type (read as a FieldCodec). */
class ExplicitAny extends BerElement {
	BerElement value = new FieldCodec();

	ExplicitAny() {
		super(0xA0);
	}

	BerElement[] parts() {
		return new BerElement[] { value };
	}
}
