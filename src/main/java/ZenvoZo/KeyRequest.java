package ZenvoZo;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAKey;
import java.security.interfaces.ECKey;
import java.security.interfaces.RSAKey;
import java.security.interfaces.EdECKey;
import java.util.ArrayList;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A certificate and/or key read from DER, PEM (certificates, PKCS#1/traditional and PKCS#8 keys, encrypted or not)
 * or XML key text, with what a caller describes of it (for a certificate request).
 */
class KeyRequest {
    /**
     * The END label must repeat the BEGIN label. DOTALL lets the body span lines, and the lazy
     * body stops at the first matching END.
     */
    private static final Pattern PEM = Pattern.compile("-----BEGIN ([A-Z0-9 ]+)-----(.*?)-----END \\1-----", Pattern.DOTALL);
    private X509Certificate cert;
    private byte[] certDer;
    private PrivateKey privateKey;
    private PublicKey publicKey;
    private final ArrayList<KeyRequest> chain = new ArrayList<>();
    private boolean request;
    private String version, signatureAlgorithm, subject, subjectHex;
    private Vector extensions = new Vector();

    /**
     * Raw bytes carry no password, so any encrypted key in them is decrypted with the empty
     * password.
     */
    KeyRequest(byte[] data) { load(data, ""); }

    /** Store type 7 and 17 are a PEM or XML blob; the subject "*" takes its first entry. */
    KeyRequest(int storeType, String store, String password, String subject) {
        if (storeType != 7 && storeType != 17) throw new CryptoException2(271, "Cannot open certificate store: unsupported store type " + storeType + ".");
        // The store text becomes bytes one char per byte; only the blob and password are used
        // here.
        load(ByteUtil.latin1Bytes(store), password);
    }

    private void load(byte[] data, String password) {
        // Latin-1 maps each byte to one char and back, so DER bytes survive the trip through a
        // String.
        String text = ByteUtil.latin1String(data);
        Matcher m = PEM.matcher(text);
        boolean pem = false;
        while (m.find()) {
            pem = true;
            String label = m.group(1), block = m.group();
            if (label.equals("CERTIFICATE")) {
                // The first certificate becomes this one; later certificates go to the chain in
                // file order.
                if (cert == null) setCertificate(ByteUtil.fromPem(ByteUtil.latin1Bytes(block), label));
                else chain.add(new KeyRequest(ByteUtil.fromPem(ByteUtil.latin1Bytes(block), label)));
            } else if (label.endsWith("PRIVATE KEY")) {
                // Each private key block, encrypted or not, replaces any private key read before
                // it.
                setKey(KeyEncoder.parsePrivateKey(decrypt(label, block, password)));
            } else if (label.endsWith("PUBLIC KEY") && publicKey == null) {
                // A public key block is skipped once a public key is already known from earlier in
                // the text.
                setKey(KeyEncoder.parsePublicKey(block));
            }
        }
        // Once any PEM block is seen, the XML and DER forms are not tried, even if no block was
        // usable.
        if (pem) return;
        String trimmed = text.trim();
        // XML is recognised only by its root element at the start. Otherwise a leading 0x30
        // (SEQUENCE) byte is read as a DER certificate.
        if (trimmed.startsWith("<RSAKeyValue>") || trimmed.startsWith("<DSAKeyValue>")) readXml(trimmed);
        else if (data.length > 0 && data[0] == 0x30) setCertificate(data);
        else throw new CryptoException2(271, "Cannot open certificate store: the key or certificate format is unknown.");
    }

    /** The PEM of the private key, decrypted with the password when it is encrypted. */
    private static String decrypt(String label, String block, String password) {
        // For PKCS#8 EncryptedPrivateKeyInfo, only PBES2 is accepted.
        if (label.equals("ENCRYPTED PRIVATE KEY")) {
            Asn1List info = PrivateKeyReader.parts(ByteUtil.fromPem(ByteUtil.latin1Bytes(block), label));
            Asn1List alg = PrivateKeyReader.parts(info.get(0).getEncoded());
            if (!ObjectId.text(alg.get(0).l).equals("1.2.840.113549.1.5.13")) throw new CryptoException2(271, "Cannot open certificate store: unsupported key encryption.");
            Asn1List params = PrivateKeyReader.parts(alg.get(1).getEncoded());
            // params holds the key derivation, whose parameters sit at index 1, and the encryption
            // scheme.
            Asn1List kdf = PrivateKeyReader.parts(PrivateKeyReader.parts(params.get(0).getEncoded()).get(1).getEncoded());
            Asn1List enc = PrivateKeyReader.parts(params.get(1).getEncoded());
            String prf = "hmacsha1";
            // Any SEQUENCE after the salt and iteration count is the PRF; an OID ending in .2.9
            // selects HMAC-SHA256, otherwise HMAC-SHA1 stays.
            for (int i = 2; i < kdf.size(); i++) if (kdf.get(i).k == 0x30) prf = ObjectId.text(PrivateKeyReader.parts(kdf.get(i).getEncoded()).get(0).l).endsWith(".2.9") ? "hmacsha256" : prf;
            String cipherOid = ObjectId.text(enc.get(0).l);
            // Other cipher OIDs are taken as DES-EDE3-CBC.
            String cipher = cipherOid.equals("2.16.840.1.101.3.4.1.42") ? "AES-256-CBC" : cipherOid.equals("2.16.840.1.101.3.4.1.2") ? "AES-128-CBC" : "DES-EDE3-CBC";
            // The arguments are the salt, the iteration count read as unsigned, and the IV taken
            // from the cipher parameters.
            byte[] der = KeyEncoder.symmetricCryptWithOptions(info.get(1).l, password, cipher, kdf.get(0).l, false, prf, new BigInteger(1, kdf.get(1).l).intValue(), enc.get(1).l);
            return checked(der, "PRIVATE KEY");
        }
        // In traditional OpenSSL encryption, DEK-Info names the cipher and gives the IV in hex.
        Matcher dek = Pattern.compile("DEK-Info:\\s*([A-Za-z0-9-]+),([0-9A-Fa-f]+)").matcher(block);
        // Without both the Proc-Type marker and DEK-Info, the block is returned as it is.
        if (!block.contains("Proc-Type: 4,ENCRYPTED") || !dek.find()) return block;
        byte[] der = KeyEncoder.symmetricCrypt(ByteUtil.fromPem(ByteUtil.latin1Bytes(block), label), password, dek.group(1).toUpperCase(), ByteUtil.hexToBytes(dek.group(2)), false);
        return checked(der, label);
    }

    /** Re-armours decrypted DER, refusing what is not a well-formed SEQUENCE (a wrong password). */
    private static String checked(byte[] der, String label) {
        // A wrong password yields garbage, so the result must be exactly one SEQUENCE spanning all
        // bytes. Any parse error counts as a wrong password.
        try {
            BerNode node = new BerNode(der);
            node.readTag();
            if (node.getTagByte() != 0x30 || node.getPosition() + node.length != der.length) throw new CryptoException2("");
        } catch (RuntimeException e) {
            throw new CryptoException2(280, "Error decoding key: password was incorrect.");
        }
        // The DER is re-armoured under the given label, so it is then parsed as an unencrypted
        // key.
        return ByteUtil.latin1String(ByteUtil.toPem(der, label));
    }

    private void readXml(String xml) {
        boolean rsa = xml.startsWith("<RSAKeyValue>");
        Object data;
        if (rsa) {
            RsaKeyData k = new RsaKeyData();
            k.modulus = xml(xml, "Modulus"); k.publicExponent = xml(xml, "Exponent"); k.primeP = xml(xml, "P"); k.primeQ = xml(xml, "Q");
            k.primeExponentP = xml(xml, "DP"); k.primeExponentQ = xml(xml, "DQ"); k.coefficient = xml(xml, "InverseQ"); k.privateExponent = xml(xml, "D");
            data = k;
        } else {
            DsaKeyData k = new DsaKeyData();
            k.p = xml(xml, "P"); k.q = xml(xml, "Q"); k.g = xml(xml, "G"); k.y = xml(xml, "Y"); k.j = xml(xml, "J"); k.x = xml(xml, "X");
            // A lower-case x element is also accepted as the private value.
            if (k.x == null) k.x = xml(xml, "x");
            // When Y is missing it is derived as y = g^x mod p; g=2, x=3, p=11 gives y=8.
            if (k.y == null && k.x != null) k.y = new BigInteger(1, k.g).modPow(new BigInteger(1, k.x), new BigInteger(1, k.p)).toByteArray();
            data = k;
        }
        try {
            publicKey = CryptoHelper.publicKey(data);
            // A private key is built only when D (RSA) or X (DSA) is present.
            boolean hasPrivate = rsa ? ((RsaKeyData) data).privateExponent != null : ((DsaKeyData) data).x != null;
            if (hasPrivate) privateKey = CryptoHelper.privateKey(data);
        } catch (Exception e) {
            throw new CryptoException2(280, "Could not validate key data.");
        }
    }

    private static byte[] xml(String xml, String element) {
        int start = xml.indexOf("<" + element + ">"), end = xml.indexOf("</" + element + ">");
        // A missing or misordered element gives null; start + name length + 2 skips past "<name>".
        return start < 0 || end < start ? null : ByteUtil.base64Decode(xml.substring(start + element.length() + 2, end).trim());
    }

    private void setCertificate(byte[] der) {
        cert = KeyEncoder.parseX509Certificate(der);
        certDer = der;
        PublicKey key = cert.getPublicKey();
        // EdDSA certificate keys are rewrapped from the raw key at the end of
        // SubjectPublicKeyInfo; Ed448 is curve 4, anything else is 3.
        if (key instanceof EdECKey) {
            byte[] spki = key.getEncoded();
            int curve = key.getAlgorithm().equals("Ed448") ? 4 : 3;
            key = new EdPublicKey(java.util.Arrays.copyOfRange(spki, spki.length - EcCurve.coordinateLength(curve), spki.length), new EdCurve(curve));
        }
        publicKey = key;
    }

    /** Takes a parsed key as JCA keys. */
    private void setKey(KeyModel model) {
        // The model is copied into a KeyRecord so every algorithm's parts are read the same way.
        KeyRecord record = new KeyRecord();
        KeyEncoder.copyKeyToModel(record, model);
        try {
            // EdDSA keys are built straight from their raw bytes.
            if (record.a == 4) {
                EdCurve curve = new EdCurve(record.e.curve);
                if (record.e.edPrivateKey != null) privateKey = new EdPrivateKey(record.e.edPrivateKey, curve);
                if (record.e.edPublicKey != null) publicKey = new EdPublicKey(record.e.edPublicKey, curve);
                return;
            }
            Object data = record.a == 1 ? record.b : record.a == 2 ? record.c : record.d;
            // A DSA key without y gets y = g^x mod p before its public key is built.
            if (record.a == 2 && record.c.y == null && record.c.x != null)
                record.c.y = new BigInteger(1, record.c.g).modPow(new BigInteger(1, record.c.x), new BigInteger(1, record.c.p)).toByteArray();
            boolean hasPrivate = record.a == 1 ? record.b.privateExponent != null : record.a == 2 ? record.c.x != null : record.d.privateKey != null;
            if (hasPrivate) privateKey = CryptoHelper.privateKey(data);
            // The public key is derived only when none came earlier, for example from a
            // certificate.
            if (publicKey == null) publicKey = CryptoHelper.publicKey(data);
        } catch (Exception e) {
            throw new CryptoException2(280, "Could not validate key data.");
        }
    }

    PrivateKey getPrivateKey() { return privateKey; }
    PublicKey getPublicKey() { return publicKey; }
    /**
     * This returns an empty string, not null, when no public key is known.
     */
    String getPublicKeyBase64() { return publicKey == null ? "" : ByteUtil.latin1String(ByteUtil.base64Encode(publicKey.getEncoded(), false)); }
    boolean hasPrivateKey() { return privateKey != null; }

    int getKeyType() {
        // The public key decides the type when there is one; 0 means no key or an unknown type.
        java.security.Key key = publicKey != null ? publicKey : privateKey;
        return key instanceof RSAKey ? 1 : key instanceof DSAKey ? 2 : key instanceof ECKey ? 3 : key instanceof EdPublicKey || key instanceof EdPrivateKey ? 4 : 0;
    }

    String getKeyTypeName() { return new String[]{"", "RSA", "DSA", "ECC", "EdDSA"}[getKeyType()]; }

    /** This certificate followed by the others read with it. */
    KeyRequest[] getChain() {
        ArrayList<KeyRequest> all = new ArrayList<>();
        // Without a certificate, only the other certificates read with it are returned.
        if (cert != null) all.add(this);
        all.addAll(chain);
        return all.toArray(new KeyRequest[0]);
    }

    byte[] getEncoded() { return certDer; }

    private X509Cert parsed() {
        CertificateParser parser = new CertificateParser();
        parser.parse(certDer);
        return parser.a;
    }

    /**
     * A caller-set subject wins; without a certificate the stored value, possibly null, is
     * returned.
     */
    String getSubject() { return subject != null || cert == null ? subject : KeyEncoder.distinguishedNameToString(parsed().a.f.b); }
    String getIssuer() { return cert == null ? "" : KeyEncoder.distinguishedNameToString(parsed().a.d.b); }
    /**
     * The X.509 version is zero-based here: a certificate version of 3 gives "2".
     */
    String getVersion() { return version != null || cert == null ? version : "" + (cert.getVersion() - 1); }
    String getSignatureAlgorithm() { return signatureAlgorithm != null || cert == null ? signatureAlgorithm : KeyEncoder.signatureAlgorithmName(cert.getSigAlgOID()); }

    int getKeyBits() {
        PublicKey key = publicKey;
        if (key instanceof RSAKey) return ((RSAKey) key).getModulus().bitLength();
        if (key instanceof DSAKey) return ((DSAKey) key).getParams().getP().bitLength();
        if (key instanceof ECKey) return ((ECKey) key).getParams().getCurve().getField().getFieldSize();
        // Ed448 reports 448 bits; any other EdDSA curve reports 255.
        return key instanceof EdPublicKey ? (((EdPublicKey) key).getCurve().getCurve() == 4 ? 448 : 255) : 0;
    }

    /** The description of this certificate or request, set through the setters below. */
    KeyRequest getDescription() { return this; }
    void setRequest(boolean isRequest) { request = isRequest; }
    void setVersion(String value) { version = value; }
    void setSignatureAlgorithm(String value) { signatureAlgorithm = value; }
    void setSubject(String value) { subject = value; }
    void setSubjectHex(String value) { subjectHex = value; }
    void setExtensions(Vector value) { extensions = value; }
}
