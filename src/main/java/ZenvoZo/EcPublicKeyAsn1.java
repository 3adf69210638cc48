package ZenvoZo;

/** An RFC 5915 ECPrivateKey made from the key {@code a} (its curve is named by the PKCS#8 algorithm). */
class EcPublicKeyAsn1 extends Asn1Value {
    EcKeyData a;

    EcPublicKeyAsn1() { super(0x30); }

    Asn1Value[] components() {
        MsSerial version = new MsSerial();
        version.a = 1;
        Asn1Value priv = new Asn1Value(4);
        // Padded or trimmed to the coordinate length of the curve, because RFC 5915 fixes the size
        // of the private key.
        priv.l = EcKeyData.toLength(a.privateKey, EcCurve.coordinateLength(a.curve));
        // Without both coordinates, the optional [1] public key is left out.
        if (a.x == null || a.y == null) return new Asn1Value[]{version, priv};
        byte[] point = EcKey.encodePoint(a.x, a.y, a.curve);
        Asn1Value bits = new Asn1Value(3);
        // The extra leading zero byte is the BIT STRING's count of unused bits.
        bits.l = new byte[point.length + 1];
        System.arraycopy(point, 0, bits.l, 1, point.length);
        return new Asn1Value[]{version, priv, new ExplicitValue(0xA1, bits)};
    }
}
