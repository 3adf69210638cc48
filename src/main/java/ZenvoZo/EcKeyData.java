package ZenvoZo;

/** EC or EdDSA key parts: the private value D, the public point X, Y, the curve (0 P-256, 1 P-384, 2 P-521, 3 Ed25519, 4 Ed448), and the EdDSA public and private keys. */
class EcKeyData {
    byte[] privateKey, x, y, edPublicKey, edPrivateKey;
    int curve;

    /** Left-pads with zeros, or drops leading bytes, to {@code len}. */
    static byte[] toLength(byte[] value, int len) {
        if (value == null) return null;
        byte[] out = new byte[len];
        int n = Math.min(len, value.length);
        // Right-aligns the last n bytes. A 33-byte value cut to 32 loses its first byte, and a
        // 31-byte value gains one leading zero.
        System.arraycopy(value, value.length - n, out, len - n, n);
        return out;
    }
}
