package ZenvoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class KeyTest {
    // made with: openssl req -new -key <1024-bit RSA key> -subj "/CN=san.example/O=Org/DC=example"
    //   -addext "subjectAltName=DNS:san.example,IP:10.1.2.3" -addext "keyUsage=digitalSignature"
    static final String CSR = "-----BEGIN CERTIFICATE REQUEST-----\n"
        + "MIIBuTCCASICAQAwPTEUMBIGA1UEAwwLc2FuLmV4YW1wbGUxDDAKBgNVBAoMA09y\n"
        + "ZzEXMBUGCgmSJomT8ixkARkWB2V4YW1wbGUwgZ8wDQYJKoZIhvcNAQEBBQADgY0A\n"
        + "MIGJAoGBAKQ0g1pIk8RK7wphucL4qEPW6L9L3FVCkB3u1Z2szITL7l0hkQaH5ppY\n"
        + "r4/xv9y2aLG57VotSYRXkfMCxmP3sBH6+iqlzHjX71ZALmstqmNC+maj25f20QoD\n"
        + "lxBHOh+nCWocKWK9oQfNuTwAenitYkl1Pi8mTk4VGTdDfmsUaqN3AgMBAAGgPDA6\n"
        + "BgkqhkiG9w0BCQ4xLTArMBwGA1UdEQQVMBOCC3Nhbi5leGFtcGxlhwQKAQIDMAsG\n"
        + "A1UdDwQEAwIHgDANBgkqhkiG9w0BAQsFAAOBgQCb2BX7NBw6LxwzbD6MV0Vdosg4\n"
        + "oV3OjZ2jQoFay52ZrO0Q2YLo2PyFHCsogNEpi8AzGQylhOPkMEoWvH0ts1caidSK\n"
        + "3B+ayaFXkHikoIM1KHh5xdXiYlw8qi8tqyhXtEFTZPciLJ66fko+NlD5gjCN0I4C\n"
        + "UYI6WS6w1GbU5/ncRA==\n"
        + "-----END CERTIFICATE REQUEST-----\n";
    // made with: openssl genpkey -algorithm EC -pkeyopt ec_paramgen_curve:P-256 | openssl pkey -aes256 -passout pass:secret
    static final String EC_ENCRYPTED = "-----BEGIN ENCRYPTED PRIVATE KEY-----\n"
        + "MIHsMFcGCSqGSIb3DQEFDTBKMCkGCSqGSIb3DQEFDDAcBAg8Gwk1XuFZxgICCAAw\n"
        + "DAYIKoZIhvcNAgkFADAdBglghkgBZQMEASoEEPp4A5HSkTj+f/vHfGX4Y04EgZC7\n"
        + "PaQeVZw3+gwkWGuUOsY9NIkJ5nMur1Vc0E8HqJ9dVXIbip20oj9a/4DP+6ACRHKD\n"
        + "8a4VzCNXfawNkSskbaZbp1jueOsGiGBzjcvJU0olf1YHVgQbnspEMhN3mTaZGdRi\n"
        + "A64yBOuncy85LaZfO5dO+Wdz3xdfquhIZLWSVQCii5JRwqhReScertgcjTiVmG0=\n"
        + "-----END ENCRYPTED PRIVATE KEY-----\n";
    // a PKCS#1 key whose modulus starts with 0x81, read as an INTEGER length octet (openssl rsa -check: ok)
    static final String RSA_MODULUS_81 = "-----BEGIN RSA PRIVATE KEY-----\n"
        + "MIIBOgIBAAJBAIENxftRBGpzcSIE8sgF2ubFW4jCL0f3/m2nOyPFX08ERunEqr5v\n"
        + "MF5LU+M+oWDM57ao4b6PFt17SNFx0fvy28cCAwEAAQJANgMyunV1GKyKTAewKQEy\n"
        + "VeWB4uIK8d8cUH5uZRFFS4dPJYzc9scbFQuZLuDwGcgj5qW7mFgYfx4nb9B11lsY\n"
        + "iQIhAJgGVYWzL+gLDbbRcByPzLr2YjrDgQkDnKNiVLkyZ1bFAiEA2VGCem/GORnw\n"
        + "GWull81/nPTmYNAkz1Xa45yt4sS9MRsCIQCC+nIUjx1nPp7CNA/zi7FII57eIjK6\n"
        + "IXKDEeUM6nA+QQIgU3WjR4Q/u1RDym92BAuu08eV5l5plJrjWoCkoy9tfTsCICaX\n"
        + "T+V8qKSmmSIwj2CDoqDxyzkhM7Vy73y+1ocsfDz2\n"
        + "-----END RSA PRIVATE KEY-----\n";
    static final String EC_PUBLIC = "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEn6DEXsx/IPadT7/dihYtnpr0zjD1aSEhrw4YMGbp/JMOJbHCSq4aFosMjsWnlcBw5aawpDqdN2LReJjIsU58bA==";

    static String hex(byte[] b) { return String.format("%0" + (b.length * 2) + "x", new BigInteger(1, b)); }
    static BigInteger big(byte[] b) { return new BigInteger(1, b); }

    static KeyPair pair(String algorithm) throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance(algorithm);
        g.initialize(1024);
        return g.generateKeyPair();
    }

    static byte[] string(java.nio.ByteBuffer in) {
        byte[] b = new byte[in.getInt()];
        in.get(b);
        return b;
    }

    static KeyRecord read(String pem) {
        KeyRecord record = new KeyRecord();
        KeyEncoder.parseKeyPem(record, pem);
        return record;
    }

    @Test
    void rsaKeyIsWrittenAndReadBackInEveryFormat() throws Exception {
        KeyPair pair = pair("RSA");
        RSAPrivateCrtKey priv = (RSAPrivateCrtKey) pair.getPrivate();
        RsaKeyData key = (RsaKeyData) KeyEncoder.toRsaKeyData(priv, (RSAPublicKey) pair.getPublic());
        String pkcs1 = KeyEncoder.rsaPrivateKeyPem(key), pkcs8 = KeyEncoder.rsaPublicKeyPem(key);
        assertTrue(pkcs1.startsWith("-----BEGIN RSA PRIVATE KEY-----") && pkcs8.startsWith("-----BEGIN PRIVATE KEY-----"));
        for (String pem : new String[]{pkcs1, pkcs8}) assertEquals(priv.getPrivateExponent(), big(read(pem).b.privateExponent));
        assertEquals(priv, new KeyRequest(7, KeyEncoder.reencryptPrivateKey(pkcs1, "secret"), "secret", "*").getPrivateKey());
        assertEquals(priv, new KeyRequest(7, KeyEncoder.encodePrivateKeyPem(pkcs8, "secret"), "secret", "*").getPrivateKey());
        assertEquals(priv, java.security.KeyFactory.getInstance("RSA").generatePrivate(new java.security.spec.PKCS8EncodedKeySpec(ByteUtil.fromPem(ByteUtil.latin1Bytes(KeyEncoder.encodePrivateKeyPem(pkcs1, "")), "PRIVATE KEY"))));
        KeyRequest fromPem = new KeyRequest(7, pkcs1, "", "*");
        assertEquals(priv, new KeyRequest(7, KeyEncoder.keyToXml(fromPem, true), "", "*").getPrivateKey());
        KeyRecord jwk = new KeyRecord();
        KeyEncoder.parseJwk(jwk, KeyEncoder.encodeJwk(read(pkcs1), true));
        assertEquals(priv.getCrtCoefficient(), big(jwk.b.coefficient));
        assertFalse(KeyEncoder.encodeJwk(jwk, false).contains("\"d\"") || KeyEncoder.encodeJwk(jwk, true).matches(".*\"d\".*\"d\".*"));
        String ppk = KeyEncoder.reencodeKeyWithPassphrase(pkcs1, "pp", "my key");
        assertTrue(ppk.startsWith("PuTTY-User-Key-File-2: ssh-rsa\r\nEncryption: aes256-cbc\r\nComment: my key\r\n"));
        assertTrue(KeyEncoder.PUTTY_KEY_PATTERN.match(ppk.replace("PuTTY-User", "putty-user")).isFound()); // its flags 6: case ignored
        KeyRecord fromPpk = new KeyRecord();
        KeyEncoder.parsePuttyKey(fromPpk, ppk, "pp");
        assertEquals(priv.getPrivateExponent(), big(fromPpk.b.privateExponent));
        assertEquals(priv.getPrimeQ(), big(fromPpk.b.primeQ));
        String openSsh = ByteUtil.latin1String(ByteUtil.fromPem(ByteUtil.latin1Bytes(KeyEncoder.toOpenSshPrivateKey(pkcs8, "", "me")), "OPENSSH PRIVATE KEY"));
        SshBuffer publicBlob = new SshBuffer();
        publicBlob.writeString("ssh-rsa");
        publicBlob.writeString(priv.getPublicExponent().toByteArray());
        publicBlob.writeString(priv.getModulus().toByteArray());
        assertTrue(openSsh.startsWith("openssh-key-v1\0") && openSsh.contains(ByteUtil.latin1String(publicBlob.toByteArray())) && openSsh.contains("me"));
        // with a password: aes256-ctr keyed by bcrypt_pbkdf; the decrypted list starts with two equal check words
        byte[] blob = ByteUtil.fromPem(ByteUtil.latin1Bytes(KeyEncoder.toOpenSshPrivateKey(pkcs8, "pw", "me")), "OPENSSH PRIVATE KEY");
        java.nio.ByteBuffer in = java.nio.ByteBuffer.wrap(blob, 15, blob.length - 15);
        assertEquals("aes256-ctr/bcrypt", ByteUtil.latin1String(string(in)) + "/" + ByteUtil.latin1String(string(in)));
        byte[] salt = string(java.nio.ByteBuffer.wrap(string(in)));
        in.getInt();
        assertArrayEquals(publicBlob.toByteArray(), string(in));
        byte[] keyIv = org.bouncycastle.crypto.generators.BCrypt.pbkdfGenerate(ByteUtil.latin1Bytes("pw"), salt, 16, 48);
        javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/CTR/NoPadding");
        aes.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(keyIv, 0, 32, "AES"), new javax.crypto.spec.IvParameterSpec(keyIv, 32, 16));
        byte[] list = aes.doFinal(string(in));
        assertArrayEquals(java.util.Arrays.copyOf(list, 4), java.util.Arrays.copyOfRange(list, 4, 8));
        assertTrue(ByteUtil.latin1String(list).contains("me"));
        assertEquals(1, read(RSA_MODULUS_81).a);
    }

    @Test
    void dsaEcAndEdKeysRoundTrip() throws Exception {
        KeyPair pair = pair("DSA");
        DsaKeyData dsa = (DsaKeyData) KeyEncoder.toDsaKeyData((DSAPrivateKey) pair.getPrivate(), (DSAPublicKey) pair.getPublic());
        BigInteger x = ((DSAPrivateKey) pair.getPrivate()).getX();
        assertEquals(x, big(read(KeyEncoder.dsaPrivateKeyPem(dsa)).c.x));
        assertEquals(x, big(read(KeyEncoder.dsaPublicKeyPem(dsa)).c.x));
        // a PKCS#8 key holds no y: it is derived for the PuTTY and OpenSSH forms
        String pkcs8 = ByteUtil.latin1String(ByteUtil.toPem(pair.getPrivate().getEncoded(), "PRIVATE KEY"));
        KeyRecord dsaPpk = new KeyRecord();
        KeyEncoder.parsePuttyKey(dsaPpk, KeyEncoder.reencodeKeyWithPassphrase(pkcs8, "pw", ""), "pw");
        assertEquals(((DSAPublicKey) pair.getPublic()).getY(), big(dsaPpk.c.y));
        assertTrue(KeyEncoder.toOpenSshPrivateKey(pkcs8, "", "c").startsWith("-----BEGIN OPENSSH PRIVATE KEY-----"));
        for (int curve = 0; curve <= 3; curve += 3) {
            KeyGenerator generator = CryptoHelper.keyGenerator("ECDSA");
            ((EcCurve) generator).setCurve(curve);
            EcKeyData key = (EcKeyData) CryptoHelper.generateKey(generator, true);
            String pem = curve == 0 ? KeyEncoder.encodeEcKey(key, false) : KeyEncoder.encodeEdKey(key, false);
            KeyRecord record = read(pem);
            assertEquals(curve == 0 ? 3 : 4, record.a);
            if (curve == 0) {
                assertEquals(big(key.privateKey), big(record.d.privateKey));
                KeyRecord jwk = new KeyRecord();
                KeyEncoder.parseJwk(jwk, KeyEncoder.encodeJwk(read(KeyEncoder.encodeEcKey(key, true)), false));
                assertEquals(big(key.y), big(jwk.d.y));
                assertNull(jwk.d.privateKey);
            } else {
                assertArrayEquals(key.edPrivateKey, record.e.edPrivateKey);
                assertArrayEquals(key.edPublicKey, record.e.edPublicKey);
            }
            assertTrue(KeyEncoder.toOpenSshPrivateKey(pem, "", "c").startsWith("-----BEGIN OPENSSH PRIVATE KEY-----"));
            KeyRecord ppk = new KeyRecord();
            KeyEncoder.parsePuttyKey(ppk, KeyEncoder.reencodeKeyWithPassphrase(pem, "pw", ""), "pw");
            assertEquals(record.a, ppk.a);
        }
        // an EC key encrypted by openssl (PBES2, AES-256-CBC, HMAC-SHA256)
        KeyRequest ec = new KeyRequest(7, EC_ENCRYPTED, "secret", "*");
        assertTrue(ec.hasPrivateKey());
        assertEquals(EC_PUBLIC, java.util.Base64.getEncoder().encodeToString(ec.getPublicKey().getEncoded()));
    }

    @Test
    void certificatesArePackedAsPfxVerifiedAndChained() throws Exception {
        KeyStore ca = KeyEncoder.openKeyStore(2, null);
        assertEquals(271, assertThrows(CryptoException2.class, () -> KeyEncoder.openKeyStore(2, "NoSuchProvider")).getCode());
        ca.load(new ByteArrayInputStream(KeyEncoder.issueCertificate("CN=Root CA, O=Org", 1, "pw", 0, 365, null, null, null, 1024, "sha256", "RSA")), "pw".toCharArray());
        String alias = ca.aliases().nextElement();
        X509Certificate caCert = (X509Certificate) ca.getCertificate(alias);
        // the PKCS#12 key derivation with SHA-512 (openssl kdf ... -kdfopt digest:SHA512 PKCS12KDF gives the same)
        PbeKdf kdf = new PbeKdf();
        kdf.setSalt("salt".getBytes());
        kdf.setHash("SHA512");
        kdf.setPassword("pw");
        assertEquals("37f6d30d48ba5970d32b71835ed99b2b2ed32ff0a6aaae8a016f88c17f0024e7", hex(kdf.deriveKey(2, 32)));
        caCert.verify(caCert.getPublicKey());
        assertEquals("SHA256withRSA", caCert.getSigAlgName());
        String caPem = ByteUtil.latin1String(ByteUtil.toPem(caCert.getEncoded(), "CERTIFICATE")) + ByteUtil.latin1String(ByteUtil.toPem(ca.getKey(alias, "pw".toCharArray()).getEncoded(), "PRIVATE KEY"));
        KeyRequest issuer = new KeyRequest(7, caPem, "", "*");
        assertEquals("CN=Root CA, O=Org", issuer.getSubject());

        KeyStore leafStore = KeyStore.getInstance("PKCS12");
        leafStore.load(new ByteArrayInputStream(KeyEncoder.issueCertificate("CN=Leaf", 2, "pw", 0, 30, issuer, null, null, 1024, "sha1", null)), "pw".toCharArray());
        X509Certificate leaf = null;
        for (String a : java.util.Collections.list(leafStore.aliases())) if (leafStore.isKeyEntry(a)) leaf = (X509Certificate) leafStore.getCertificate(a);
        leaf.verify(caCert.getPublicKey());
        // a DSA key issued by the RSA CA is signed with the CA's algorithm
        leafStore.load(new ByteArrayInputStream(KeyEncoder.issueCertificate("CN=DSA leaf", 4, "pw", 0, 30, issuer, null, null, 1024, "sha256", "DSA")), "pw".toCharArray());
        for (String a : java.util.Collections.list(leafStore.aliases())) if (leafStore.isKeyEntry(a)) leafStore.getCertificate(a).verify(caCert.getPublicKey());
        assertEquals("CN=Root CA, O=Org", new KeyRequest(leaf.getEncoded()).getIssuer());
        assertTrue(KeyEncoder.verifyWithPublicKey(leaf.getEncoded(), caCert.getEncoded()));
        assertFalse(KeyEncoder.verifyWithPublicKey(caCert.getEncoded(), leaf.getEncoded()));
        Vector chain = new Vector();
        KeyEncoder.buildCertificateChain(new KeyRequest(leaf.getEncoded()), ByteUtil.latin1String(ByteUtil.toPem(caCert.getEncoded(), "CERTIFICATE")), chain);
        assertEquals(2, chain.size());

        for (String algorithm : new String[]{"DSA", "ECDSA_P384", "Ed25519", "DSA 2048"}) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(new ByteArrayInputStream(KeyEncoder.issueCertificate("CN=" + algorithm, 3, "pw", 0, 30, null, null, null, algorithm.endsWith("2048") ? 2048 : 1024, "sha1", algorithm.split(" ")[0])), "pw".toCharArray());
            X509Certificate cert = (X509Certificate) store.getCertificate(store.aliases().nextElement());
            cert.verify(cert.getPublicKey());
            assertTrue(KeyEncoder.verifyWithPublicKey(cert.getEncoded(), cert.getEncoded()), algorithm);
        }
    }

    @Test
    void opensslCsrIsParsedAndDescribed() {
        String[] description = new String[1];
        KeyRequest request = KeyEncoder.parseCsr(CSR, description);
        assertEquals("CN=san.example, O=Org, DC=example", request.getSubject());
        assertEquals(1024, request.getKeyBits());
        assertTrue(description[0].contains("Version: 0 (0x0)\n        Subject: CN=san.example, O=Org, DC=example\n"), description[0]);
        assertTrue(description[0].contains("X509 Subject Alternative Name:\n                dns:san.example,ip:10.1.2.3\n"));
        assertTrue(description[0].contains("Exponent: 65537 (0x10001)") && description[0].contains("Signature Algorithm: RSA_SHA256RSA (1.2.840.113549.1.1.11)"));
        String tampered = CSR.replace("UYI6WS6w1GbU5/ncRA==", "UYI6WA6w1GbU5/ncRA==");
        CryptoException2 e = assertThrows(CryptoException2.class, () -> KeyEncoder.parseCsr(tampered, null));
        assertTrue(e.getMessage().startsWith("Failed to verify CSR signature"));
    }

    @Test
    void dsaKeyParamsImportAndExportPemAndXml() throws Exception {
        KeyPair pair = pair("DSA");
        DsaKeyData dsa = (DsaKeyData) KeyEncoder.toDsaKeyData((DSAPrivateKey) pair.getPrivate(), (DSAPublicKey) pair.getPublic());
        DsaKeyParams params = new DsaKeyParams();
        params.setPrivateKeyPem(KeyEncoder.dsaPrivateKeyPem(dsa));
        assertEquals(((DSAPrivateKey) pair.getPrivate()).getX(), big(params.getSeed()));
        assertTrue(params.getPrivateKeyPem().startsWith("-----BEGIN DSA PRIVATE KEY-----"));
        String publicPem = params.getPublicKeyPem();
        assertTrue(publicPem.startsWith("-----BEGIN DSA PUBLIC KEY-----"));
        DsaKeyParams fromPublic = new DsaKeyParams();
        fromPublic.setPublicKeyPem(publicPem);
        assertEquals(((DSAPublicKey) pair.getPublic()).getY(), big(fromPublic.getPublicValue()));
        assertTrue(fromPublic.isPublicKeyMissing() && fromPublic.getPrivateKeyPem().isEmpty());
        params.setKeyFormat(1);
        String xml = params.getPrivateKeyPem();
        assertTrue(xml.startsWith("<DSAKeyValue>") && xml.contains("<X>") && !params.getPublicKeyPem().contains("<X>"));
        DsaKeyParams fromXml = new DsaKeyParams();
        fromXml.setPrivateKeyPem(xml);
        assertArrayEquals(params.getSeed(), fromXml.getSeed());
        params.setKeyFormat(2);
        assertTrue(params.getPrivateKeyPem().startsWith("-----BEGIN PRIVATE KEY-----") && params.getPublicKeyPem().startsWith("-----BEGIN PUBLIC KEY-----"));
        assertThrows(CryptoException.class, () -> new DsaKeyParams().setPrivateKeyPem(publicPem));
        // x whose top bytes are zero at q's width is written as a minimal DER INTEGER: the JDK's own encoding
        java.security.interfaces.DSAParams dp = ((DSAPrivateKey) pair.getPrivate()).getParams();
        BigInteger x = BigInteger.ONE.shiftLeft(100).add(BigInteger.ONE);
        params.setSeed(x.toByteArray());
        params.setPublicValue(dp.getG().modPow(x, dp.getP()).toByteArray());
        assertEquals(java.util.Base64.getEncoder().encodeToString(java.security.KeyFactory.getInstance("DSA").generatePrivate(
            new java.security.spec.DSAPrivateKeySpec(x, dp.getP(), dp.getQ(), dp.getG())).getEncoded()),
            params.getPrivateKeyPem().replaceAll("-----[A-Z ]+-----|\\s", ""));
    }

    @Test
    void wrongPasswordMalformedPemAndUnknownOidAreRefused() throws Exception {
        KeyPair pair = pair("RSA");
        RsaKeyData key = (RsaKeyData) KeyEncoder.toRsaKeyData((RSAPrivateCrtKey) pair.getPrivate(), (RSAPublicKey) pair.getPublic());
        String pkcs1 = KeyEncoder.rsaPrivateKeyPem(key);
        assertThrows(CryptoException2.class, () -> new KeyRequest(7, KeyEncoder.reencryptPrivateKey(pkcs1, "secret"), "wrong", "*"));
        assertThrows(CryptoException2.class, () -> new KeyRequest(7, EC_ENCRYPTED, "wrong", "*"));
        CryptoException2 ppk = assertThrows(CryptoException2.class, () -> KeyEncoder.parsePuttyKey(new KeyRecord(), KeyEncoder.reencodeKeyWithPassphrase(pkcs1, "pp", ""), "wrong"));
        assertEquals(280, ppk.getCode());
        String plainPpk = KeyEncoder.reencodeKeyWithPassphrase(pkcs1, "", "c");
        assertEquals(280, assertThrows(CryptoException2.class, () -> KeyEncoder.parsePuttyKey(new KeyRecord(), plainPpk.replace("Comment: c", "Comment: d"), "")).getCode());
        KeyEncoder.parsePuttyKey(new KeyRecord(), KeyEncoder.reencodeKeyWithPassphrase(pkcs1, "pässwort", ""), "pässwort");
        assertThrows(CryptoException2.class, () -> read(pkcs1.replace("-----END RSA", "-----END DSA")));
        assertThrows(CryptoException2.class, () -> read(pkcs1.substring(0, 200) + "-----END RSA PRIVATE KEY-----\n"));
        // a PKCS#8 key whose algorithm OID 1.2.3.4 is unknown
        String unknown = ByteUtil.latin1String(ByteUtil.toPem(ByteUtil.hexToBytes("300f020100300506032a0304050004030201"), "PRIVATE KEY"));
        CryptoException2 e = assertThrows(CryptoException2.class, () -> KeyEncoder.parsePrivateKey(unknown));
        assertEquals("Unsupported private key algorithm: 1.2.3.4", e.getMessage());
        assertEquals("1.2.3.4", KeyEncoder.signatureAlgorithmName("1.2.3.4"));
        assertThrows(AlgorithmException.class, () -> KeyEncoder.issueCertificate("CN=x", 1, "pw", 0, 1, null, null, null, 1024, "sha1", "GOST"));
    }

    @Test
    void derivedIvDecryptsWhatOpensslEncrypted() {
        // echo -n "hello derived iv" | openssl enc -des-ede3-cbc -md md5 -S 0102030405060708 -pass pass:pw
        byte[] data = ByteUtil.hexToBytes("e5987a072d51ee89dca8eacb9a7eece94bba76e411fd720b");
        byte[] plain = KeyEncoder.symmetricCrypt(data, "pw", "DES-EDE3-CBC", ByteUtil.hexToBytes("0102030405060708"), true);
        assertEquals("hello derived iv", ByteUtil.latin1String(plain));
    }

    @Test
    void mgf1Sha1AlgorithmIdentifierEncodesWithoutHashParameters() {
        assertEquals("301406092a864886f70d010108300706052b0e03021a", hex(new SignatureAlgorithmHolder().getEncoded()));
    }

    @Test
    void distinguishedNamesUseTheDomainComponentOid() {
        DistinguishedName name = KeyEncoder.parseDistinguishedName("DC=example,CN=a\"b");
        assertEquals("0.9.2342.19200300.100.1.25", ((NameAttribute) ((Rdn) name.a.get(0)).a.get(0)).a.a);
        assertEquals("CN=A,DC=example", KeyEncoder.normalizeDn("dc=example, cn=A"));
        GeneralName directory = new GeneralName(), back = new GeneralName();
        directory.a = "CN=Dir,O=Org";
        directory.setTag(0xA4);
        back.decode(directory.getEncoded());
        assertEquals("CN=Dir, O=Org", back.a);
    }
}
