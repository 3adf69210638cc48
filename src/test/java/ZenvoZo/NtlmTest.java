package ZenvoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.crypto.digests.MD4Digest;
import org.junit.jupiter.api.Test;

/** NTLM messages against the MS-NLMP 4.2 example values (User, Domain, Password) and independent computations. */
class NtlmTest {
    /**
     * The 8-byte server challenge that every expected response below is computed from.
     */
    static final byte[] SERVER_CHALLENGE = hex("0123456789abcdef");
    static final byte[] PLAIN = "Plaintext".getBytes(StandardCharsets.UTF_16LE);
    static final String CERT = "MIIBcjCCARegAwIBAgIUUxvjTHPBp/o1MO7ByjjKUSbIZBAwCgYIKoZIzj0EAwIwDjEMMAoGA1UEAwwDc3J2MB4XDTI2MTIxMDE3"
            + "MTIyMFoXDTM2MTIwNzE3MTIyMFowDjEMMAoGA1UEAwwDc3J2MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEOpDZmxIlZFD3f8NAffkF0UWT4Jo1/2m2"
            + "UDuQ3+x8x6IkPxhuRuKD9SyvraUxfIaArRfIjAQfwN3KwJaOSiZ5DKNTMFEwHQYDVR0OBBYEFMiK9vElqYXakAfBdSnwo8L9LyWYMB8GA1UdIwQYMBaA"
            + "FMiK9vElqYXakAfBdSnwo8L9LyWYMA8GA1UdEwEB/wQFMAMBAf8wCgYIKoZIzj0EAwIDSQAwRgIhAPNH6bv2v0EffXoaM9YNkMPyvB4yB+Qgy7bi8reF"
            + "yKQgAiEA6pwlzOBThctKJT6QCNjXr+VtcteCDwCXhvo36Sp/9zE=";

    /**
     * Expects an even number of hex digits.
     */
    static byte[] hex(String s) {
        return java.util.HexFormat.of().parseHex(s);
    }

    static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (byte[] p : parts)
            o.writeBytes(p);
        return o.toByteArray();
    }

    static ByteBuffer le(int n) {
        return ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** A CHALLENGE message: target name "Server", the given flags and target information. */
    static byte[] challenge(int flags, byte[] targetInfo) {
        byte[] name = "Server".getBytes(StandardCharsets.UTF_16LE);
        ByteBuffer b = le(56 + name.length + targetInfo.length);
        b.put("NTLMSSP\0".getBytes()).putInt(2).putShort((short) name.length).putShort((short) name.length).putInt(56)
                .putInt(flags).put(SERVER_CHALLENGE).putLong(0).putShort((short) targetInfo.length)
                .putShort((short) targetInfo.length).putInt(56 + name.length).put(hex("0601b01d0000000f")).put(name).put(targetInfo);
        return b.array();
    }

    /** A field (length, max length, offset) of a message. */
    static byte[] field(byte[] msg, int at) {
        ByteBuffer b = ByteBuffer.wrap(msg).order(ByteOrder.LITTLE_ENDIAN);
        return Arrays.copyOfRange(msg, b.getInt(at + 4), b.getInt(at + 4) + (b.getShort(at) & 0xFFFF));
    }

    static byte[] md4(byte[] d) {
        MD4Digest m = new MD4Digest();
        m.update(d, 0, d.length);
        byte[] r = new byte[16];
        m.doFinal(r, 0);
        return r;
    }

    static byte[] md5(byte[]... d) throws Exception {
        return MessageDigest.getInstance("MD5").digest(cat(d));
    }

    static byte[] hmac(byte[] key, byte[]... d) throws Exception {
        Mac m = Mac.getInstance("HmacMD5");
        m.init(new SecretKeySpec(key, "HmacMD5"));
        return m.doFinal(cat(d));
    }

    static byte[] rc4(byte[] key, byte[] d) throws Exception {
        javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("ARCFOUR");
        c.init(javax.crypto.Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
        return c.doFinal(d);
    }

    /** DES of 8 bytes of d with a 7-byte key (spread over 8 key bytes). */
    static byte[] des(byte[] k7, byte[] d) throws Exception {
        long v = new BigInteger(1, k7).longValue();
        byte[] k = new byte[8];
        for (int i = 0; i < 8; i++)
            k[i] = (byte) ((v >>> (49 - 7 * i)) << 1);
        javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("DES/ECB/NoPadding");
        c.init(javax.crypto.Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DES"));
        return c.doFinal(d, 0, 8);
    }

    /**
     * The 16-byte key is split into three 7-byte DES keys. copyOfRange pads the third with 5 zero
     * bytes, since it reads past index 16. The result is 24 bytes.
     */
    static byte[] desl(byte[] k16, byte[] d) throws Exception {
        return cat(des(Arrays.copyOf(k16, 7), d), des(Arrays.copyOfRange(k16, 7, 14), d), des(Arrays.copyOfRange(k16, 14, 21), d));
    }

    static final byte[] NTOWF1 = md4("Password".getBytes(StandardCharsets.UTF_16LE));

    /**
     * Runs the first leg (no input token) so that the client is waiting for a CHALLENGE.
     */
    static NtlmClient client() {
        NtlmClient c = new NtlmClient(false, true, true);
        c.getAuthToken("NTLM", "Domain\\User", "", "Password", "Server", null, null);
        return c;
    }

    /** The client opens what the server sealed with its sealing key. */
    static void assertUnseals(NtlmClient c, byte[] serverSealKey) throws Exception {
        assertArrayEquals(PLAIN, c.decryptMessage(cat(new byte[16], rc4(serverSealKey, PLAIN)), 0, null));
    }

    @Test
    void negotiateMessage() {
        NtlmClient c = new NtlmClient(false, true, true);
        byte[] t1 = c.getAuthToken("Negotiate", "Domain\\User", "", "Password", "Server", null, null);
        assertTrue(c.getLog().contains("Native SSPI is not available"));
        ByteBuffer b = ByteBuffer.wrap(t1).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("NTLMSSP\0", new String(t1, 0, 8));
        assertEquals(1, b.getInt(8));
        // the constructor's sign and seal request signing, sealing and key exchange
        assertEquals(0xA2088207 | 0x10 | 0x20 | 0x40000000 | 0x1000 | 0x2000, b.getInt(12));
        assertEquals("Domain", new String(field(t1, 16), StandardCharsets.US_ASCII));
        // A client built with false, false, false must request none of signing, sealing or key
        // exchange.
        int plain = ByteBuffer.wrap(new NtlmClient(false, false, false).getAuthToken("NTLM", "User", "", "p", "s", null, null))
                .order(ByteOrder.LITTLE_ENDIAN).getInt(12);
        assertEquals(0, plain & (0x10 | 0x20 | 0x40000000));
    }

    @Test
    void ntlmV1ResponsesAndSealing() throws Exception {
        // MS-NLMP 4.2.2: NTLMv1 without extended session security
        NtlmClient c = client();
        c.setUseNtlmV2(false);
        // In the AUTHENTICATE message, offset 12 is the LM response field, 20 the NT response, 28
        // the domain, 36 the user and 52 the encrypted session key.
        byte[] t3 = c.getAuthToken("NTLM", "Domain\\User", "", "Password", "Server", challenge(0xe2028233, new byte[0]), null);
        assertEquals(3, t3[8]);
        assertArrayEquals(hex("67c43011f30298a2ad35ece64f16331c44bdbed927841f94"), field(t3, 20));
        assertArrayEquals(hex("98def7b87f88aa5dafe2df779688a172def11c7d5ccdef13"), field(t3, 12));
        assertEquals("Domain|User", new String(field(t3, 28), StandardCharsets.UTF_16LE) + "|" + new String(field(t3, 36), StandardCharsets.UTF_16LE));
        assertEquals(0, field(t3, 52).length);
        // 56-bit sealing key from the session base key d87262b0cde4b1cb7499becccdf10784
        assertUnseals(c, hex("d87262b0cde4b1a0"));

        // LM_KEY: the key exchange key is DES(LMOWF[0..6], LM[0..7]) | DES(LMOWF[7] + 0xBD x 6, LM[0..7])
        c = client();
        t3 = c.getAuthToken("NTLM", "Domain\\User", "", "Password", "Server", challenge(0xe2028233 | 0x80, new byte[0]), null);
        // The password is uppercased and zero-padded to 14 bytes, then each 7-byte half
        // DES-encrypts the LMOWF constant.
        byte[] magic = "KGS!@#$%".getBytes(StandardCharsets.US_ASCII), pw = "PASSWORD\0\0\0\0\0\0".getBytes(StandardCharsets.US_ASCII);
        byte[] lmowf = cat(des(Arrays.copyOf(pw, 7), magic), des(Arrays.copyOfRange(pw, 7, 14), magic));
        assertArrayEquals(hex("e52cac67419a9a224a3b108f3fa6cb6d"), lmowf);
        byte[] lm = field(t3, 12);
        byte[] key = cat(des(Arrays.copyOf(lmowf, 7), lm), des(cat(new byte[] {lmowf[7]}, hex("bdbdbdbdbdbd")), lm));
        // 56-bit sealing again, so the eighth byte becomes 0xA0.
        key[7] = (byte) 0xA0;
        assertUnseals(c, Arrays.copyOf(key, 8));

        // an empty password: LMOWF aad3b435b51404eeaad3b435b51404ee (its halves are weak DES keys)
        c = new NtlmClient(false, false, false);
        c.setUseNtlmV2(false);
        t3 = c.getAuthToken("NTLM", "User", "Domain", "", "Server", challenge(0xe2028233, new byte[0]), null);
        // With an empty password the LM response is DESL of that LMOWF over the server challenge.
        assertArrayEquals(desl(hex("aad3b435b51404eeaad3b435b51404ee"), SERVER_CHALLENGE), field(t3, 12));
    }

    @Test
    void extendedSessionSecurity() throws Exception {
        NtlmClient c = client();
        // 0x80000 adds extended session security. The LM field then carries the 8-byte client
        // challenge followed by 16 zero bytes.
        byte[] t3 = c.getAuthToken("NTLM", "Domain\\User", "", "Password", "Server", challenge(0xe20a8233, new byte[0]), null);
        byte[] lm = field(t3, 12), clientChallenge = Arrays.copyOf(lm, 8);
        assertArrayEquals(new byte[16], Arrays.copyOfRange(lm, 8, 24));
        // des reads only the first 8 bytes, so this is DESL over MD5(server challenge + client
        // challenge) truncated to 8 bytes.
        assertArrayEquals(desl(NTOWF1, md5(SERVER_CHALLENGE, clientChallenge)), field(t3, 20));
        // The session base key is MD4(NTOWF). HMAC of it over both challenges gives the key
        // exchange key.
        byte[] exchangeKey = hmac(md4(NTOWF1), SERVER_CHALLENGE, clientChallenge);
        // The exported session key is the key exchange key's RC4 decryption of the key sent at
        // offset 52.
        byte[] sessionKey = rc4(exchangeKey, field(t3, 52));
        assertUnseals(c, md5(sessionKey, "session key to server-to-client sealing key magic constant\0".getBytes()));

        // the next messages go on in the same key stream, each signed; one changed on the way is refused
        javax.crypto.Cipher h = javax.crypto.Cipher.getInstance("ARCFOUR");
        h.init(javax.crypto.Cipher.ENCRYPT_MODE, new SecretKeySpec(md5(sessionKey, "session key to server-to-client sealing key magic constant\0".getBytes()), "ARCFOUR"));
        // Skips the key stream that assertUnseals used: the sealed text, then the 8 checksum
        // bytes.
        h.update(cat(PLAIN, new byte[8]));
        byte[] signKey = md5(sessionKey, "session key to server-to-client signing key magic constant\0".getBytes());
        // Sequence 0 was spent by assertUnseals, so numbering goes on at 1.
        for (int seq = 1; seq < 4; seq++) {
            byte[] n = le(4).putInt(seq).array(), sealed = h.update(PLAIN);
            // Layout: version 1, then the checksum (the first 8 bytes of HMAC over sequence and
            // plaintext), RC4-encrypted after sealing, then the sequence number, then the sealed
            // text.
            byte[] msg = cat(hex("01000000"), h.update(Arrays.copyOf(hmac(signKey, n, PLAIN), 8)), n, sealed);
            // seq / 3 is 0 for the first two messages and 1 for the third. That flips byte 4 of
            // the sealed text, past the 16-byte header.
            msg[20] ^= seq / 3;
            if (seq < 3)
                assertArrayEquals(PLAIN, c.decryptMessage(msg, 1, null));
            else
                assertThrows(BerException.class, () -> c.decryptMessage(msg, 1, null));
        }

        // signed only: the message is not sealed
        NtlmClient signer = client();
        signer.getAuthToken("NTLM", "Domain\\User", "", "Password", "Server", challenge(0xe20a8233 & ~0x20, new byte[0]), null);
        assertArrayEquals(PLAIN, signer.decryptMessage(cat(new byte[16], PLAIN), 0, null));

        // a new exchange on the same client, without key exchange: no key is sent, the key exchange key seals
        t3 = c.getAuthToken("NTLM", "Domain\\User", "", "Password", "Server", challenge(0xe20a8233 & ~0x40000000, new byte[0]), null);
        assertEquals(0, field(t3, 52).length);
        // The client challenge is new for this exchange, so the key exchange key is recomputed
        // from it.
        exchangeKey = hmac(md4(NTOWF1), SERVER_CHALLENGE, Arrays.copyOf(field(t3, 12), 8));
        assertUnseals(c, md5(exchangeKey, "session key to server-to-client sealing key magic constant\0".getBytes()));
    }

    @Test
    void ntlmV2WithTargetInfoAndChannelBindings() throws Exception {
        byte[] targetInfo = hex("02000c0044006f006d00610069006e0001000c0053006500720076006500720000000000");
        NtlmClient c = client();
        c.setMicEnabled(true);
        c.setChannelBindings(new Attribute(Base64.getDecoder().decode(CERT)));
        // 0x800000 marks the target information as present in the CHALLENGE.
        byte[] t3 = c.getAuthToken("NTLM", "Domain\\User", "", "Password", "Server", challenge(0xe28a8233, targetInfo), null);
        assertEquals(0, field(t3, 12).length);

        // The user name is uppercased and the domain is kept as given.
        byte[] ntowf2 = hmac(NTOWF1, "USERDomain".getBytes(StandardCharsets.UTF_16LE));
        assertArrayEquals(hex("0c868a403bfd7a93a3001ef22ef02e3f"), ntowf2);
        // The NT response is a 16-byte proof followed by the blob the proof covers.
        byte[] nt = field(t3, 20), blob = Arrays.copyOfRange(nt, 16, nt.length);
        byte[] proof = hmac(ntowf2, SERVER_CHALLENGE, blob);
        assertArrayEquals(proof, Arrays.copyOf(nt, 16));
        assertArrayEquals(hex("0101000000000000"), Arrays.copyOf(blob, 8));

        byte[] bindingHash = MessageDigest.getInstance("SHA-256").digest(Base64.getDecoder().decode(CERT));
        byte[] app = cat("tls-server-end-point:".getBytes(), bindingHash);
        // The channel bindings structure: four zero 4-byte address fields, then the little-endian
        // length of the application data and the data itself.
        byte[] struct = cat(new byte[16], le(4).putInt(app.length).array(), app);
        // The blob's pairs start at 28 (header 8, timestamp 8, client challenge 8, reserved 4).
        // The server's 4-byte end-of-list pair is dropped. The client adds pair 0x0A, 16 bytes,
        // holding the bindings' MD5, then a new end-of-list and 4 zero bytes.
        byte[] pairs = cat(Arrays.copyOf(targetInfo, targetInfo.length - 4), hex("0a001000"), md5(struct), new byte[8]);
        assertArrayEquals(pairs, Arrays.copyOfRange(blob, 28, blob.length));

        // In NTLMv2 the session base key is HMAC(NTOWFv2, proof), and it unwraps the key at offset
        // 52.
        byte[] sessionKey = rc4(hmac(ntowf2, proof), field(t3, 52));
        assertUnseals(c, md5(sessionKey, "session key to server-to-client sealing key magic constant\0".getBytes()));
    }

    /**
     * The length is written in one byte, so content must stay under 128 bytes.
     */
    static byte[] der(int tag, byte[]... content) {
        byte[] c = cat(content);
        return cat(new byte[] {(byte) tag, (byte) c.length}, c);
    }

    @Test
    void nonNtlmTokensRefused() {
        byte[] spnegoOid = hex("2b0601050502"), krb = hex("2a864886f712010202"), ntlm = hex("2b06010401823702020a");
        // A SPNEGO init listing Kerberos first and NTLM second still counts as NTLM.
        byte[] init = der(0x60, der(6, spnegoOid), der(0xa0, der(0x30, der(0xa0, der(0x30, der(6, krb), der(6, ntlm))))));
        assertTrue(NtlmClient.isNtlmMechanism(Base64.getEncoder().encodeToString(init)));
        byte[] kerberosOnly = der(0x60, der(6, spnegoOid), der(0xa0, der(0x30, der(0xa0, der(0x30, der(6, krb))))));
        assertFalse(NtlmClient.isNtlmMechanism(Base64.getEncoder().encodeToString(kerberosOnly)));
        StringBuffer log = new StringBuffer();
        NtlmClient.describeToken(init, log);
        assertTrue(log.toString().contains("Found mech types: \r\n\t\t\t1.2.840.113554.1.2.2\r\n\t\t\t1.3.6.1.4.1.311.2.2.10\r\n"), log.toString());

        NtlmClient c = client();
        // A SPNEGO token does not start with "NTLMSSP\0".
        BerException e = assertThrows(BerException.class,
                () -> c.getAuthToken("NTLM", "User", "Domain", "Password", "Server", init, null));
        assertTrue(e.getMessage().contains("invalid signature"));
        byte[] type1 = client().getAuthToken("NTLM", "User", "Domain", "Password", "Server", null, null);
        assertTrue(assertThrows(BerException.class, () -> c.getAuthToken("NTLM", "User", "Domain", "Password", "Server", type1, null))
                .getMessage().contains("invalid message type"));
        // 0x200 alone sets neither the Unicode (0x1) nor the OEM (0x2) flag.
        assertTrue(assertThrows(BerException.class, () -> c.getAuthToken("NTLM", "User", "Domain", "Password", "Server",
                challenge(0x200, new byte[0]), null)).getMessage().contains("no charset"));
        // 30 bytes is shorter than the 56-byte header.
        assertThrows(BerException.class, () -> c.getAuthToken("NTLM", "User", "Domain", "Password", "Server",
                Arrays.copyOf(challenge(0xe28a8233, new byte[0]), 30), null));
    }
}
