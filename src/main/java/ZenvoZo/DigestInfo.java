package ZenvoZo;

/** A PKCS#12 MacData: digest {@code a}, salt {@code b}, iterations {@code c} (default 1). */
class DigestInfo extends Asn1Value {
    ShroudedKeyBag a = new ShroudedKeyBag();
    Asn1Integer b = new Asn1Integer();
    MsSerial c = new MsSerial(true);

    /**
     * The iteration count starts at 1, its default.
     */
    DigestInfo() { super(0x30); c.n = true; c.a = 1; }

    Asn1Value[] components() { return new Asn1Value[]{a, b, c}; }
}
