package ZenvoZo;

/** A SEQUENCE kept as its contents (a name, a validity, a public key info). */
class IndexElement extends BerElement {
	IndexElement() {
		super(0x30);
	}
}
