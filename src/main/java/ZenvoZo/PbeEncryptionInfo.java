package ZenvoZo;

/** PKCS#12 PBE parameters: salt {@code a}, iterations {@code b}. */
class PbeEncryptionInfo extends Asn1Value {
    Asn1Integer a = new Asn1Integer();
    MsSerial b = new MsSerial();

    PbeEncryptionInfo() { super(0x30); }

    /**
     * The encoding order is the salt, then the iteration count.
     */
    Asn1Value[] components() { return new Asn1Value[]{a, b}; }
}
