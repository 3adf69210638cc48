package ZenvoZo;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

/** Ciphers, random bytes, digests, HMACs, key generation, signing and verifying on the JDK's providers. */
class CryptoHelper {

    /** The JCA name of a hash such as "SHA1" or "SHA256". */
    static String jcaHash(String name) {
        // Uppercases and drops hyphens before adding one back after "SHA", so "sha1", "SHA-1" and
        // "Sha1" all give "SHA-1". Names without the prefix, such as "MD5", pass through
        // uppercased.
        String n = name.toUpperCase().replace("-", "");
        return n.startsWith("SHA") ? "SHA-" + n.substring(3) : n;
    }

    /**
     * Only the exact lowercase names "aes" and "3des" are accepted; "AES" throws.
     */
    static CipherEngine cipher(String name) throws AlgorithmException {
        if (name.equals("aes")) return new CipherEngine("AES");
        if (name.equals("3des")) return new CipherEngine("DESede");
        throw new AlgorithmException("Unsupported cipher: " + name);
    }

    static void setMode(CipherEngine cipher, int mode) { cipher.mode = mode; }
    static void setPadding(CipherEngine cipher, int padding) { cipher.padding = padding; }

    static byte[] randomBytes(int n) { return CryptoRandom.randomBytes(n); }
    static void fillRandom(byte[] out) { System.arraycopy(randomBytes(out.length), 0, out, 0, out.length); }

    static Digest digest(String name) { return Digest.getInstance(name); }
    static byte[] doFinal(Digest digest) { return digest.digest(); }

    static BinaryValueBase mac(String name) throws AlgorithmException {
        try {
            // "hmacsha256" becomes "HMACSHA256" and then "HmacSHA256". Any failure from the
            // constructor is reported as an unsupported MAC.
            return new BinaryValueBase(name.toUpperCase().replace("HMACSHA", "HmacSHA"));
        } catch (Exception e) {
            throw new AlgorithmException("Unsupported MAC: " + name);
        }
    }

    static void setKey(BinaryValueBase mac, byte[] key) { mac.setKey(key); }
    static byte[] doFinal(BinaryValueBase mac) { return mac.doFinal(); }

    /** The bytes of a BIT STRING without its unused-bits byte. */
    static byte[] bitStringBytes(byte[] bitString) { return java.util.Arrays.copyOfRange(bitString, 1, bitString.length); }

    /**
     * Only "ECDSA" gets an EcCurve, whose curve field later picks the curve for generateKey.
     */
    static KeyGenerator keyGenerator(String algorithm) { return algorithm.equals("ECDSA") ? new EcCurve() : new KeyGenerator(algorithm); }
    static void setKeySize(KeyGenerator generator, int bits) { generator.bits = bits; }

    /** Generates a key pair as RsaKeyData, DsaKeyData or EcKeyData. */
    static Object generateKey(KeyGenerator generator, boolean withPrivate) throws Exception {
        if (generator instanceof EcCurve) {
            int curve = ((EcCurve) generator).curve;
            // Curves 0-2 use the "EC" generator set to the named curve. Ed25519 and Ed448 (3, 4)
            // have generators named after the curve and need no initialize.
            KeyPairGenerator g = KeyPairGenerator.getInstance(curve >= 3 ? EcCurve.NAMES[curve] : "EC");
            if (curve < 3) g.initialize(new ECGenParameterSpec(EcCurve.NAMES[curve]));
            KeyPair pair = g.generateKeyPair();
            if (curve < 3) return KeyEncoder.toEcKeyData((ECPrivateKey) pair.getPrivate(), (ECPublicKey) pair.getPublic());
            EcKeyData key = new EcKeyData();
            key.curve = curve;
            int len = EcCurve.coordinateLength(curve);
            byte[] priv = pair.getPrivate().getEncoded(), pub = pair.getPublic().getEncoded();
            // Takes the raw key as the last len bytes of the PKCS#8 and X.509 encodings, which end
            // with it: 32 bytes for Ed25519, 57 for Ed448.
            key.edPrivateKey = java.util.Arrays.copyOfRange(priv, priv.length - len, priv.length);
            key.edPublicKey = java.util.Arrays.copyOfRange(pub, pub.length - len, pub.length);
            return key;
        }
        KeyPairGenerator g = KeyPairGenerator.getInstance(generator.algorithm);
        // A size of 0 or less falls back to 1024 bits for DSA and 2048 otherwise.
        g.initialize(generator.bits > 0 ? generator.bits : generator.algorithm.equals("DSA") ? 1024 : 2048);
        KeyPair pair = g.generateKeyPair();
        if (generator.algorithm.equals("DSA")) return KeyEncoder.toDsaKeyData((DSAPrivateKey) pair.getPrivate(), (DSAPublicKey) pair.getPublic());
        // Every algorithm other than DSA is cast as RSA.
        return KeyEncoder.toRsaKeyData((RSAPrivateCrtKey) pair.getPrivate(), (RSAPublicKey) pair.getPublic());
    }

    /**
     * Null or empty gives null, not zero. Bytes are read as unsigned, so {0xFF} is 255, not -1.
     */
    static BigInteger toBigInteger(byte[] v) { return v == null || v.length == 0 ? null : new BigInteger(1, v); }

    static PrivateKey privateKey(Object key) throws Exception {
        if (key instanceof RsaKeyData) {
            RsaKeyData k = (RsaKeyData) key;
            // Without the CRT parts, the key is built from the modulus and private exponent alone.
            if (k.primeP == null || k.primeExponentP == null) return KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateKeySpec(toBigInteger(k.modulus), toBigInteger(k.privateExponent)));
            return KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateCrtKeySpec(toBigInteger(k.modulus), toBigInteger(k.publicExponent), toBigInteger(k.privateExponent), toBigInteger(k.primeP), toBigInteger(k.primeQ), toBigInteger(k.primeExponentP), toBigInteger(k.primeExponentQ), toBigInteger(k.coefficient)));
        }
        if (key instanceof DsaKeyData) {
            DsaKeyData k = (DsaKeyData) key;
            return KeyFactory.getInstance("DSA").generatePrivate(new DSAPrivateKeySpec(toBigInteger(k.x), toBigInteger(k.p), toBigInteger(k.q), toBigInteger(k.g)));
        }
        // Anything that is neither RSA nor DSA key data is cast to EcKeyData.
        EcKeyData k = (EcKeyData) key;
        if (EcCurve.isEdDsa(k)) return KeyFactory.getInstance(EcCurve.NAMES[k.curve]).generatePrivate(new PKCS8EncodedKeySpec(new EdCurve(k.curve).encode(k.edPrivateKey, true)));
        return KeyFactory.getInstance("EC").generatePrivate(new ECPrivateKeySpec(toBigInteger(k.privateKey), EcKey.parameterSpec(k.curve)));
    }

    static PublicKey publicKey(Object key) throws Exception {
        if (key instanceof RsaKeyData) {
            RsaKeyData k = (RsaKeyData) key;
            return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(toBigInteger(k.modulus), toBigInteger(k.publicExponent)));
        }
        if (key instanceof DsaKeyData) {
            DsaKeyData k = (DsaKeyData) key;
            return KeyFactory.getInstance("DSA").generatePublic(new DSAPublicKeySpec(toBigInteger(k.y), toBigInteger(k.p), toBigInteger(k.q), toBigInteger(k.g)));
        }
        EcKeyData k = (EcKeyData) key;
        if (EcCurve.isEdDsa(k)) return KeyFactory.getInstance(EcCurve.NAMES[k.curve]).generatePublic(new X509EncodedKeySpec(new EdCurve(k.curve).encode(k.edPublicKey, false)));
        return KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(new java.security.spec.ECPoint(toBigInteger(k.x), toBigInteger(k.y)), EcKey.parameterSpec(k.curve)));
    }

    private static String algorithm(Object key, String hash, boolean p1363) {
        // EdDSA signs with the curve name as algorithm and ignores the hash. Other keys need a
        // non-null hash name.
        if (key instanceof EcKeyData && EcCurve.isEdDsa((EcKeyData) key)) return EcCurve.NAMES[((EcKeyData) key).curve];
        String h = jcaHash(hash).replace("-", "");
        if (key instanceof RsaKeyData) return h + "withRSA";
        // "sha-256" gives "SHA256withRSA" or "SHA256withECDSAinP1363Format". The P1363 suffix
        // makes DSA and ECDSA produce r||s instead of DER; RSA never takes it.
        return h + (key instanceof DsaKeyData ? "withDSA" : "withECDSA") + (p1363 ? "inP1363Format" : "");
    }

    /** Signs: PKCS#1 v1.5 for RSA, r||s for DSA and ECDSA, EdDSA when the hash is null. */
    static byte[] sign(Object key, byte[] data, String hash) {
        try {
            Signature s = Signature.getInstance(algorithm(key, hash, true));
            s.initSign(privateKey(key));
            s.update(data);
            return s.sign();
        } catch (Exception e) {
            // Every failure, including an unknown hash or a bad key, surfaces as error 271.
            throw new CryptoException2(e, 271, "Could not sign data: " + CryptoException2.messageOf(e));
        }
    }

    static byte[] sign(RsaKeyData key, byte[] data, String hash) { return sign((Object) key, data, hash); }
    static byte[] sign(DsaKeyData key, byte[] data, String hash) { return sign((Object) key, data, hash); }
    static byte[] sign(EcKeyData key, byte[] data, String hash) { return sign((Object) key, data, hash); }

    /** Verifies: RSA takes the signature value, DSA r||s or DER, ECDSA DER, EdDSA raw. */
    static boolean verify(Object key, byte[] signature, byte[] data, String hash) {
        try {
            if (key instanceof RsaKeyData) {
                // RSA verification expects exactly the modulus length in bytes, (bits + 7) / 8,
                // e.g. 256 for 2048 bits. BigInteger may add or drop a leading zero, hence the
                // fixed length.
                int len = (toBigInteger(((RsaKeyData) key).modulus).bitLength() + 7) / 8;
                signature = EcKeyData.toLength(new BigInteger(1, signature).toByteArray(), len);
            } else if (key instanceof DsaKeyData && !(signature.length > 2 && signature[0] == 0x30 && (signature[1] & 0xFF) == signature.length - 2)) {
                DsaSignatureAsn1 der = new DsaSignatureAsn1();
                // r and s are the two halves, split at length / 2. toByteArray keeps a leading
                // zero when the top bit is set, so the INTEGERs stay positive.
                der.a.l = new BigInteger(1, java.util.Arrays.copyOf(signature, signature.length / 2)).toByteArray();
                der.b.l = new BigInteger(1, java.util.Arrays.copyOfRange(signature, signature.length / 2, signature.length)).toByteArray();
                signature = der.getEncoded();
            }
            Signature s = Signature.getInstance(algorithm(key, hash, false));
            s.initVerify(publicKey(key));
            s.update(data);
            return s.verify(signature);
        } catch (Exception e) {
            // Any exception reads as a failed verification, whether from a malformed signature, a
            // bad key or an unknown hash.
            return false;
        }
    }

    static boolean verify(RsaKeyData key, byte[] signature, byte[] data, String hash) { return verify((Object) key, signature, data, hash); }
    static boolean verify(DsaKeyData key, byte[] signature, byte[] data, String hash) { return verify((Object) key, signature, data, hash); }
    static boolean verify(EcKeyData key, byte[] signature, byte[] data, String hash) { return verify((Object) key, signature, data, hash); }
}
