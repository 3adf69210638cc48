package ZenvoZo;

/** Unsigned DSA key parts: P, Q, G, Y, J, X. */
class DsaKeyData {
    byte[] a, b, c, d, e, f;
}
