package ZenvoZo;

/** An OBJECT IDENTIFIER in dotted form {@code a}. */
class ObjectId extends Asn1Value {
    String a = "";

    ObjectId() { super(6); }

    /**
     * The OID is encoded through BerNode, then the tag and length are stripped, leaving only the
     * contents octets.
     */
    byte[] content() {
        BerNode node = new BerNode();
        node.writeOid(a);
        return new BerNode(node.getEncoded()).readValue();
    }

    void readContent(byte[] content) { a = text(content); }

    /** The dotted form of OID contents octets. */
    static String text(byte[] content) {
        // The contents are wrapped in a tag 6 header so BerNode can decode them as an OID.
        BerNode node = new BerNode();
        node.writeTagged(content, 6);
        return BerNode.oidToString(new BerNode(node.getEncoded()).readOid());
    }
}
