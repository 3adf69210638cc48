package ZenvoZo;

import java.math.BigInteger;

/** Reads an RSA private key from PKCS#1 or PKCS#8 DER. */
class RsaPrivateKeyParser extends RsaKey {
    RsaPrivateKeyParser(byte[] der, String password) {
        try {
            RsaPrivateKeyAsn1 key = new RsaPrivateKeyAsn1();
            key.decode(PrivateKeyReader.inner(der));
            // BigInteger(1, ...) reads the bytes as unsigned, so a leading zero byte does not
            // change the value.
            modulusN = new BigInteger(1, key.b.l); publicExponentE = new BigInteger(1, key.c.l); privateExponentD = new BigInteger(1, key.d.l); primeP = new BigInteger(1, key.e.l);
            primeQ = new BigInteger(1, key.f.l); primeExponentP = new BigInteger(1, key.g.l); primeExponentQ = new BigInteger(1, key.h.l); coefficientU = new BigInteger(1, key.i.l);
        } catch (RuntimeException ex) {
            // Any decoding failure surfaces as error 280.
            throw new CryptoException2(280, "Error decoding key: password was incorrect.");
        }
        // Set only after all parts decoded.
        setPassword(password);
    }
}
