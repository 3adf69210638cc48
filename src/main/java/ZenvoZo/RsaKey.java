package ZenvoZo;

import java.math.BigInteger;

/** An RSA key: n, e, d, p, q, dP, dQ and qInv. */
class RsaKey extends KeyModel {
    BigInteger modulus, publicExponent, privateExponent, primeP, primeQ, primeExponentP, primeExponentQ, crtCoefficient;

    RsaKey() { h = 1; }
}
