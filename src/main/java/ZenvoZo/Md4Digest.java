package ZenvoZo;

import org.bouncycastle.crypto.digests.MD4Digest;

/** MD4 (the JDK has none; Bouncy Castle's). */
class Md4Digest {
    byte[] digest(byte[] data) throws CryptoException {
        MD4Digest d = new MD4Digest();
        d.update(data, 0, data.length);
        byte[] out = new byte[d.getDigestSize()];
        d.doFinal(out, 0);
        return out;
    }
}
