package ZenvoZo;

import java.math.BigInteger;

/** Writes a key as an OpenSSH "openssh-key-v1" private key. */
class OpenSshEncoder {
    static byte[] encode(KeyModel key, String password, String comment) {
        SshBuffer pub = new SshBuffer(), priv = new SshBuffer();
        if (key instanceof RsaKey) {
            RsaKey k = (RsaKey) key;
            // The public blob puts e before n, as ssh-rsa requires; the private part is n, e, d,
            // iqmp, p, q.
            pub.writeString("ssh-rsa"); pub.writeString(k.publicExponentE.toByteArray()); pub.writeString(k.modulusN.toByteArray());
            priv.writeString("ssh-rsa"); writeMpints(priv, k.modulusN, k.publicExponentE, k.privateExponentD, k.coefficientU, k.primeP, k.primeQ);
        } else if (key instanceof DsaKey) {
            DsaKey k = (DsaKey) key;
            pub.writeString("ssh-dss"); writeMpints(pub, k.p, k.q, k.g, k.y);
            priv.writeString("ssh-dss"); writeMpints(priv, k.p, k.q, k.g, k.y, k.x);
        } else if (key instanceof EcKey) {
            EcKey k = (EcKey) key;
            // Curve index 0, 1 and 2 select nistp256, nistp384 and nistp521; any other index
            // throws.
            String curve = "nistp" + new int[]{256, 384, 521}[k.curve];
            byte[] point = EcKey.encodePoint(k.x.toByteArray(), k.y.toByteArray(), k.curve);
            pub.writeString("ecdsa-sha2-" + curve); pub.writeString(curve); pub.writeString(point);
            priv.writeString("ecdsa-sha2-" + curve); priv.writeString(curve); priv.writeString(point); writeMpints(priv, k.s);
        } else {
            EdKey k = (EdKey) key;
            String type = k.curve == 4 ? "ssh-ed448" : "ssh-ed25519";
            // The private field is the private key followed by the public key.
            byte[] both = new byte[k.privateKey.length + k.publicKey.length];
            System.arraycopy(k.privateKey, 0, both, 0, k.privateKey.length);
            System.arraycopy(k.publicKey, 0, both, k.privateKey.length, k.publicKey.length);
            pub.writeString(type); pub.writeString(k.publicKey);
            priv.writeString(type); priv.writeString(k.publicKey); priv.writeString(both);
        }
        boolean encrypt = !ByteUtil.isEmpty(password);
        SshBuffer list = new SshBuffer();
        // The two equal check words let a reader detect a wrong passphrase after decryption.
        int check = new java.security.SecureRandom().nextInt();
        list.writeInt(check); list.writeInt(check);
        list.writeRaw(priv.toByteArray());
        list.writeString(comment == null ? "" : comment);
        // Padding bytes run 1, 2, 3, ... up to the block size: 16 for aes256-ctr, 8 when
        // unencrypted.
        for (int pad = 1; list.size() % (encrypt ? 16 : 8) != 0; pad++) list.writeRaw(new byte[]{(byte) pad});
        SshBuffer out = new SshBuffer();
        out.writeRaw(ByteUtil.latin1Bytes("openssh-key-v1\0"));
        byte[] privateList = list.toByteArray();
        if (encrypt) {
            // aes256-ctr keyed by bcrypt_pbkdf (16 rounds) over a random salt
            byte[] salt = CryptoHelper.randomBytes(16);
            SshBuffer options = new SshBuffer();
            options.writeString(salt);
            // This round count must match the 16 used in pbkdfGenerate below.
            options.writeInt(16);
            out.writeString("aes256-ctr"); out.writeString("bcrypt"); out.writeString(options.toByteArray());
            // 48 bytes are derived: 32 for the AES-256 key, then 16 for the CTR IV.
            byte[] keyIv = org.bouncycastle.crypto.generators.BCrypt.pbkdfGenerate(ByteUtil.toBytes(password), salt, 16, 48);
            try {
                javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/CTR/NoPadding");
                aes.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(keyIv, 0, 32, "AES"), new javax.crypto.spec.IvParameterSpec(keyIv, 32, 16));
                privateList = aes.doFinal(privateList);
            } catch (java.security.GeneralSecurityException e) {
                throw new CryptoException2(e, 283, CryptoException2.messageOf(e));
            }
        } else {
            out.writeString("none"); out.writeString("none"); out.writeString(new byte[0]);
        }
        // The file holds exactly one key.
        out.writeInt(1);
        out.writeString(pub.toByteArray());
        out.writeString(privateList);
        return out.toByteArray();
    }

    /**
     * toByteArray gives the minimal signed form, with a leading zero when the top bit is set, as
     * an mpint needs.
     */
    private static void writeMpints(SshBuffer buffer, BigInteger... values) { for (BigInteger v : values) buffer.writeString(v.toByteArray()); }
}
