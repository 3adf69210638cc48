package ZenvoZo;

/** A CMS ContentInfo: type {@code a}, [0] content {@code b}. */
class ContentInfo extends Asn1Value {
    ObjectId a = new ObjectId();
    ExplicitValue b = new ExplicitValue(0xA0, new Asn1Value());

    ContentInfo() { super(0x30); }

    Asn1Value[] p() { return new Asn1Value[]{a, b}; }
}
