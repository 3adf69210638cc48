package ZenvoZo;

/** EC or EdDSA key parts: D {@code a}, X {@code b}, Y {@code c}, curve {@code d} (0 P-256, 1 P-384, 2 P-521, 3 Ed25519, 4 Ed448), EdDSA public {@code f} and private {@code g}. */
class EcKeyData {
    byte[] a, b, c, f, g;
    int d;

    /** Left-pads with zeros, or drops leading bytes, to {@code len}. */
    static byte[] toLength(byte[] value, int len) {
        if (value == null) return null;
        byte[] out = new byte[len];
        int n = Math.min(len, value.length);
        System.arraycopy(value, value.length - n, out, len - n, n);
        return out;
    }
}
