package ZenvoZo;

/** Unsigned RSA key parts: e, n, p, q, dP, dQ, qInv, d. */
class RsaKeyData {
    /**
     * Unlike RsaKey, e comes before n and d is last.
     */
    byte[] publicExponent, modulus, primeP, primeQ, primeExponentP, primeExponentQ, coefficient, privateExponent;
}
