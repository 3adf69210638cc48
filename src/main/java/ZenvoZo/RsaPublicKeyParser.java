package ZenvoZo;

import java.math.BigInteger;

/** Reads an RSA public key from SPKI or PKCS#1 DER. */
class RsaPublicKeyParser extends RsaKey {
    RsaPublicKeyParser(byte[] der, String password) {
        try {
            RsaPublicKeyAsn1 key = new RsaPublicKeyAsn1();
            Asn1List parts = PrivateKeyReader.parts(der);
            // An SPKI's first part is the algorithm SEQUENCE and its second the key BIT STRING. A
            // PKCS#1 key starts with the modulus instead.
            key.decode(parts.get(0).k == 0x30 ? CryptoHelper.bitStringBytes(parts.get(1).l) : der);
            modulusN = new BigInteger(1, key.a.l);
            publicExponentE = new BigInteger(1, key.b.l);
        } catch (RuntimeException ex) {
            // Any decoding failure surfaces as error 280, carrying the cause's message.
            throw new CryptoException2(280, "Error decoding key: " + CryptoException2.messageOf(ex));
        }
        setPassword(password);
    }
}
