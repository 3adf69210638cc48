package ZenvoZo;

/** A UTCTime or GeneralizedTime {@code a}. */
class AsnTime extends Asn1Value {
    String a = "";

    AsnTime() { super(23); }

    /**
     * More than 13 characters is a GeneralizedTime (24). "YYMMDDHHMMSSZ", at 13, stays UTCTime
     * (23).
     */
    byte[] content() { k = a.length() > 13 ? 24 : 23; return ByteUtil.latin1Bytes(a); }
    void readContent(byte[] content) { a = ByteUtil.latin1String(content); }

    /**
     * Tag 0 lets either time type be read.
     */
    int decode(byte[] data, int off) { k = 0; return super.decode(data, off); }
}
