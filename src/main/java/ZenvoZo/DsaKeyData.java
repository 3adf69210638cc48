package ZenvoZo;

/** Unsigned DSA key parts: P, Q, G, Y, J, X. */
class DsaKeyData {
    /**
     * Each part is read as unsigned big-endian; CryptoHelper.toBigInteger turns a null or empty
     * part into null.
     */
    byte[] p, q, g, y, j, x;
}
