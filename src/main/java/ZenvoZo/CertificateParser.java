package ZenvoZo;

/** Parses a DER certificate into {@code a}. */
class CertificateParser {
    X509Cert a = new X509Cert();

    void parse(byte[] der) { a.decode(der); }
}
