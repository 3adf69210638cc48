package ZenvoZo;

import java.security.MessageDigest;

/** A message digest ("SHA1", "SHA256", "MD5" ...). */
class Digest {
    private final MessageDigest md;

    Digest(MessageDigest md) { this.md = md; }

    static Digest getInstance(String name) {
        try {
            // The name goes through jcaHash, so "sha256" reaches MessageDigest as "SHA-256". Any
            // failure becomes error 271.
            return new Digest(MessageDigest.getInstance(CryptoHelper.jcaHash(name)));
        } catch (Exception e) {
            throw new CryptoException2(271, "Unsupported hash algorithm: " + name);
        }
    }

    /**
     * Resets first, so data passed to update before is discarded.
     */
    byte[] digest(byte[] data) { md.reset(); return md.digest(data); }
    /** Adds data to the digest; the output arguments are not used. */
    void update(byte[] in, int off, int len, byte[] out, int outOff) { md.update(in, off, len); }
    void update(byte[] in, int off, int len) { md.update(in, off, len); }
    void reset() { md.reset(); }
    /**
     * Finishes the digest and resets it for reuse.
     */
    byte[] digest() { return md.digest(); }
}
