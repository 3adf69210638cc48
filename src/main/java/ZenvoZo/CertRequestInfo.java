package ZenvoZo;

/** A CertificationRequestInfo: version {@code a}, subject {@code b}, key {@code c}, attributes {@code d}. */
class CertRequestInfo extends Asn1Value {
    MsSerial a = new MsSerial();
    NameHolder b = new NameHolder();
    PublicKeyInfo c = new PublicKeyInfo();
    AttributeList d = new AttributeList();

    CertRequestInfo() { super(0x30); }

    /**
     * This array sets the encoding order: version, subject, key, attributes.
     */
    Asn1Value[] components() { return new Asn1Value[]{a, b, c, d}; }
}
