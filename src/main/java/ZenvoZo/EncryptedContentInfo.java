package ZenvoZo;

/** A CMS EncryptedData: version {@code a}, content {@code b}. */
class EncryptedContentInfo extends Asn1Value {
    MsSerial a = new MsSerial();
    EncryptedContent b = new EncryptedContent();

    EncryptedContentInfo() { super(0x30); }

    /**
     * Version first, then the content, in SEQUENCE order.
     */
    Asn1Value[] components() { return new Asn1Value[]{a, b}; }
}
