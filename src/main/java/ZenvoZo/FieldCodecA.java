package ZenvoZo;

/** The version INTEGER of a structure, 0 unless read or set. */
class FieldCodecA extends BerElement {
	FieldCodecA() {
		super(2);
		contents = new byte[] { 0 };
	}
}
