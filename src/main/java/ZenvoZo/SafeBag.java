package ZenvoZo;

/** A PKCS#12 SafeBag: type {@code a}, [0] value {@code b}, attributes {@code c}. */
class SafeBag extends Asn1Value {
    ObjectId a = new ObjectId();
    ExplicitValue b = new ExplicitValue(0xA0, new Asn1Value());
    Asn1List c = new Asn1List(0x31);

    SafeBag() { super(0x30); }

    /**
     * Empty attributes are left out, since the attribute SET is optional.
     */
    Asn1Value[] components() { return new Asn1Value[]{a, b, c.size() > 0 ? c : null}; }
}
