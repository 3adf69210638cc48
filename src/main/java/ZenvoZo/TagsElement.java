package ZenvoZo;

/** An INTEGER (a serial number). */
class TagsElement extends BerElement {
	TagsElement() {
		super(2);
	}
}
