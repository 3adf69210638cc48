package ZenvoZo;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * The "tls-server-end-point" binding (RFC 5929): the server certificate hashed with the hash of its signature
 * algorithm, SHA-256 in place of MD5 and SHA-1.
 */
class TlsEndpointHasher extends CertificateHasher {
    private CertificateFactory factory;

    @Override
    void init() throws CryptoException {
        try {
            factory = CertificateFactory.getInstance("X.509");
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e, 0, e.getMessage());
        }
    }

    @Override
    byte[] hash(byte[] certificate) throws CryptoException {
        try {
            X509Certificate c = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(certificate));
            String alg = c.getSigAlgName().toUpperCase();
            int withIndex = alg.indexOf("WITH");
            // From a name such as SHA384withRSA, upper-cased to SHA384WITHRSA, this keeps the part
            // before WITH: SHA384. A name without WITH, or one starting with it, falls back to
            // SHA256.
            String digestName = withIndex > 0 ? alg.substring(0, withIndex) : "SHA256";
            if (digestName.equals("MD5") || digestName.equals("SHA1") || !digestName.startsWith("SHA"))
                digestName = "SHA256";
            // SHA384 becomes the standard name SHA-384. The certificate bytes are hashed as they
            // were given, not re-encoded.
            return MessageDigest.getInstance("SHA-" + digestName.substring(3)).digest(certificate);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e, 0, "Cannot hash the server certificate: " + e.getMessage());
        }
    }
}
