package ZenvoZo;

/** A SubjectPublicKeyInfo: algorithm {@code a}, key BIT STRING {@code b}, and the key it holds {@code c}. */
class PublicKeyInfo extends Asn1Value {
    AlgorithmSpec a = new AlgorithmSpec();
    Asn1Value b = new Asn1Value(3);
    Asn1Value c = new Asn1Value();

    PublicKeyInfo() { super(0x30); }

    /**
     * c is derived from b when read, so it is not listed here.
     */
    Asn1Value[] components() { return new Asn1Value[]{a, b}; }

    void readContent(byte[] content) {
        super.readContent(content);
        String oid = a.a.a;
        byte[] key = CryptoHelper.bitStringBytes(b.l);
        if (oid.equals("1.2.840.113549.1.1.1")) c = new RsaPublicKeyAsn1();
        else if (oid.equals("1.2.840.10040.4.1")) c = new DsaPublicKeyAsn1();
        else if (oid.equals("1.2.840.10045.2.1") || oid.equals("1.3.101.112") || oid.equals("1.3.101.113")) { c = new EcPointBitString(key); return; }
        else { c = new Asn1Value(); c.l = key; return; }
        // RSA and DSA keys are DER inside the bit string.
        c.decode(key);
    }
}
