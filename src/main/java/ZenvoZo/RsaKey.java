package ZenvoZo;

import java.math.BigInteger;

/** An RSA key: n, e, d, p, q, dP, dQ and qInv. */
class RsaKey extends KeyModel {
    /**
     * primeExponentP and primeExponentQ are dP and dQ; coefficientU is qInv.
     */
    BigInteger modulusN, publicExponentE, privateExponentD, primeP, primeQ, primeExponentP, primeExponentQ, coefficientU;

    RsaKey() { algorithm = 1; }
}
