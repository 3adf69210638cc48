package ZenvoZo;

/** An algorithm {@code a} with an OCTET STRING {@code b}: EncryptedPrivateKeyInfo or DigestInfo. */
class ShroudedKeyBag extends Asn1Value {
    AlgorithmSpec a = new AlgorithmSpec();
    Asn1Integer b = new Asn1Integer();

    /**
     * Tag 0x30 is the DER SEQUENCE tag.
     */
    ShroudedKeyBag() { super(0x30); }

    /**
     * The order here is the encoding order: the algorithm, then b.
     */
    Asn1Value[] components() { return new Asn1Value[]{a, b}; }
}
