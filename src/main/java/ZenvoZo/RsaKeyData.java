package ZenvoZo;

/** Unsigned RSA key parts: e, n, p, q, dP, dQ, qInv, d. */
class RsaKeyData {
    byte[] a, b, c, d, e, f, g, h;
}
