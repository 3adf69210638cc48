package ZenvoZo;

import java.math.BigInteger;

/** Reads an RSA private key from PKCS#1 or PKCS#8 DER. */
class RsaPrivateKeyParser extends RsaKey {
    RsaPrivateKeyParser(byte[] der, String password) {
        try {
            RsaPrivateKeyAsn1 key = new RsaPrivateKeyAsn1();
            key.decode(PrivateKeyReader.inner(der));
            a = new BigInteger(1, key.b.l); b = new BigInteger(1, key.c.l); c = new BigInteger(1, key.d.l); d = new BigInteger(1, key.e.l);
            e = new BigInteger(1, key.f.l); i = new BigInteger(1, key.g.l); j = new BigInteger(1, key.h.l); k = new BigInteger(1, key.i.l);
        } catch (RuntimeException ex) {
            throw new CryptoException2(280, "Error decoding key: password was incorrect.");
        }
        setPassphrase(password);
    }
}
