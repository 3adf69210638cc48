package ZenvoZo;

/** A PKCS#12 CertBag: type {@code a}, [0] value {@code b}. */
class SafeBagAttribute extends Asn1Value {
    ObjectId a = new ObjectId();
    ExplicitValue b = new ExplicitValue(0xA0, new Asn1Value());

    SafeBagAttribute() { super(0x30); }

    /**
     * The type comes first, then the explicitly tagged value.
     */
    Asn1Value[] components() { return new Asn1Value[]{a, b}; }
}
