package ZenvoZo;

/** The key algorithm ("RSA", "DSA", "ECC" or "EdDSA") a certificate is to be issued with. */
class KeySigningInfo {
    /**
     * The name is stored as given; the constructor does not check it.
     */
    private final String algorithm;

    KeySigningInfo(String algorithm) { this.algorithm = algorithm; }

    String getAlgorithm() { return algorithm; }
}
