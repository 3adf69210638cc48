/*
 * Holds an object identifier as dotted text, converted from the bytes just decoded and written
 * with the current tag.
 */
package ZenvoZo;

/** An OBJECT IDENTIFIER in dotted form. */
class OidElement extends BerElement {
	String value = "";

	OidElement() {
		super(6);
	}

	public void writeTo(BerNode out) {
		out.writeOidTagged(value, tag);
	}

	int decode(byte[] data, int off) {
		int next = super.decode(data, off);
		if (decoded) value = BerNode.oidToString(new BerNode(ByteUtil.copyRange(data, off, next - off)).readOid());
		return next;
	}
}
