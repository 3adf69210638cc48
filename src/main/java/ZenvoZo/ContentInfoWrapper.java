package ZenvoZo;

/** A PKCS#12 PFX: version {@code a}, authSafe {@code b}, macData {@code c}. */
class ContentInfoWrapper extends Asn1Value {
    MsSerial a = new MsSerial();
    ContentInfo b = new ContentInfo();
    DigestInfo c = new DigestInfo();

    ContentInfoWrapper() { super(0x30); }

    Asn1Value[] components() { return new Asn1Value[]{a, c}; }

    /**
     * The base call runs first; its result is replaced by all three parts, b included.
     */
    BerElement[] parts() { super.parts(); return new BerElement[]{a, b, c}; }
}
