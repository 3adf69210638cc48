package ZenvoZo;

import java.math.BigInteger;
import java.security.MessageDigest;

/** The PKCS#12 key derivation (RFC 7292 appendix B): key (ID 1), IV (ID 2) and MAC key (ID 3). */
class PbeKdf {
    private byte[] salt = new byte[0];
    private String hash = "SHA1";
    private String password = "";

    void setSalt(byte[] s) { salt = s; }
    void setHash(String h) { hash = h; }
    void setPassword(String pass) { password = pass == null ? "" : pass; }

    byte[] deriveKey(int iterations, int len) throws Exception { return derive(1, iterations, len); }
    byte[] deriveIv(int iterations, int len) throws Exception { return derive(2, iterations, len); }
    byte[] deriveMacKey(int iterations, int len) throws Exception { return derive(3, iterations, len); }

    private byte[] derive(int id, int iterations, int len) throws Exception {
        MessageDigest md = MessageDigest.getInstance(CryptoHelper.jcaHash(hash));
        int u = md.getDigestLength(), v = u > 32 ? 128 : 64; // the hash's block size: 128 bytes for SHA-384 and SHA-512
        // The password becomes big-endian UTF-16 plus a two-byte zero terminator: "ab" gives 00 61
        // 00 62 00 00.
        byte[] pass = new byte[password.length() * 2 + 2];
        for (int i = 0; i < password.length(); i++) { pass[2 * i] = (byte) (password.charAt(i) >> 8); pass[2 * i + 1] = (byte) password.charAt(i); }
        byte[] d = new byte[v];
        // D is v copies of the ID byte.
        java.util.Arrays.fill(d, (byte) id);
        // Salt and password are repeated to a multiple of v bytes; an empty input stays empty.
        byte[] s = fill(salt, v), p = fill(pass, v);
        byte[] in = new byte[s.length + p.length];
        System.arraycopy(s, 0, in, 0, s.length);
        System.arraycopy(p, 0, in, s.length, p.length);
        byte[] out = new byte[len];
        // Each round yields u bytes, and the last round is cut to fit len.
        for (int off = 0; off < len; off += u) {
            md.update(d);
            byte[] a = md.digest(in);
            for (int i = 1; i < iterations; i++) a = md.digest(a);
            System.arraycopy(a, 0, out, off, Math.min(u, len - off));
            BigInteger b = new BigInteger(1, fill(a, v)).add(BigInteger.ONE);
            for (int j = 0; j < in.length; j += v) {
                byte[] sum = new BigInteger(1, java.util.Arrays.copyOfRange(in, j, j + v)).add(b).toByteArray();
                java.util.Arrays.fill(in, j, j + v, (byte) 0);
                // Only the low v bytes of the sum are kept, right-aligned, so any carry out is
                // dropped.
                System.arraycopy(sum, Math.max(0, sum.length - v), in, j + v - Math.min(v, sum.length), Math.min(v, sum.length));
            }
        }
        return out;
    }

    private static byte[] fill(byte[] data, int v) {
        if (data.length == 0) return data;
        byte[] out = new byte[v * ((data.length + v - 1) / v)];
        for (int i = 0; i < out.length; i++) out[i] = data[i % data.length];
        return out;
    }
}
