package ZenvoZo;

import java.math.BigInteger;

/** Writes a key as an OpenSSH "openssh-key-v1" private key. */
class OpenSshEncoder {
    static byte[] a(KeyModel key, String password, String comment) {
        SshBuffer pub = new SshBuffer(), priv = new SshBuffer();
        if (key instanceof RsaKey) {
            RsaKey k = (RsaKey) key;
            pub.b("ssh-rsa"); pub.c(k.b.toByteArray()); pub.c(k.a.toByteArray());
            priv.b("ssh-rsa"); mp(priv, k.a, k.b, k.c, k.k, k.d, k.e);
        } else if (key instanceof DsaKey) {
            DsaKey k = (DsaKey) key;
            pub.b("ssh-dss"); mp(pub, k.b, k.c, k.d, k.e);
            priv.b("ssh-dss"); mp(priv, k.b, k.c, k.d, k.e, k.a);
        } else if (key instanceof EcKey) {
            EcKey k = (EcKey) key;
            String curve = "nistp" + new int[]{256, 384, 521}[k.d];
            byte[] point = EcKey.a(k.a.toByteArray(), k.b.toByteArray(), k.d);
            pub.b("ecdsa-sha2-" + curve); pub.b(curve); pub.c(point);
            priv.b("ecdsa-sha2-" + curve); priv.b(curve); priv.c(point); mp(priv, k.c);
        } else {
            EdKey k = (EdKey) key;
            String type = k.a == 4 ? "ssh-ed448" : "ssh-ed25519";
            byte[] both = new byte[k.c.length + k.b.length];
            System.arraycopy(k.c, 0, both, 0, k.c.length);
            System.arraycopy(k.b, 0, both, k.c.length, k.b.length);
            pub.b(type); pub.c(k.b);
            priv.b(type); priv.c(k.b); priv.c(both);
        }
        boolean encrypt = !ByteUtil.isEmpty(password);
        SshBuffer list = new SshBuffer();
        int check = new java.security.SecureRandom().nextInt();
        list.c(check); list.c(check);
        list.b(priv.d());
        list.b(comment == null ? "" : comment);
        for (int pad = 1; list.b() % (encrypt ? 16 : 8) != 0; pad++) list.b(new byte[]{(byte) pad});
        SshBuffer out = new SshBuffer();
        out.b(ByteUtil.latin1Bytes("openssh-key-v1\0"));
        byte[] privateList = list.d();
        if (encrypt) {
            // aes256-ctr keyed by bcrypt_pbkdf (16 rounds) over a random salt
            byte[] salt = CryptoHelper.randomBytes(16);
            SshBuffer options = new SshBuffer();
            options.c(salt);
            options.c(16);
            out.b("aes256-ctr"); out.b("bcrypt"); out.c(options.d());
            byte[] keyIv = org.bouncycastle.crypto.generators.BCrypt.pbkdfGenerate(ByteUtil.toBytes(password), salt, 16, 48);
            try {
                javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/CTR/NoPadding");
                aes.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(keyIv, 0, 32, "AES"), new javax.crypto.spec.IvParameterSpec(keyIv, 32, 16));
                privateList = aes.doFinal(privateList);
            } catch (java.security.GeneralSecurityException e) {
                throw new CryptoException2(e, 283, CryptoException2.messageOf(e));
            }
        } else {
            out.b("none"); out.b("none"); out.c(new byte[0]);
        }
        out.c(1);
        out.c(pub.d());
        out.c(privateList);
        return out.d();
    }

    private static void mp(SshBuffer buffer, BigInteger... values) { for (BigInteger v : values) buffer.c(v.toByteArray()); }
}
