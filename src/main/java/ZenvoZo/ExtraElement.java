package ZenvoZo;

/** A SEQUENCE kept as its contents (a name, a validity, a public key info). */
class ExtraElement extends BerElement {
	ExtraElement() {
		// Tag 0x30: a constructed SEQUENCE.
		super(0x30);
	}
}
