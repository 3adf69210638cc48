package ZenvoZo;

/** A TBSCertificate: version, serial, signature algorithm, issuer, validity, subject, key and extensions. */
class TbsCertificate extends Asn1Value {
    ExplicitValue a = new ExplicitValue(0xA0, new MsSerial(), true);
    Asn1Value b = new Asn1Value(2);
    AlgorithmSpec c = new AlgorithmSpec();
    NameHolder d = new NameHolder();
    Validity e = new Validity();
    NameHolder f = new NameHolder();
    PublicKeyInfo g = new PublicKeyInfo();
    Asn1Value j = new Asn1Value(0xA3, true);

    TbsCertificate() { super(0x30); a.n = true; }

    Asn1Value[] components() { return new Asn1Value[]{a, b, c, d, e, f, g, j}; }
}
