package ZenvoZo;

/** A SEQUENCE kept as its contents (a name, a validity, a public key info). */
class DescriptorElement extends BerElement {
	DescriptorElement() {
		super(0x30);
	}
}
