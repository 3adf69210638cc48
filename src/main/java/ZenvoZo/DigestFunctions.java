package ZenvoZo;

/** One-shot digests. */
class DigestFunctions {
    static byte[] digest(String algorithm, byte[] data) throws AlgorithmException {
        try {
            // A fresh MessageDigest per call. Only an unknown algorithm becomes
            // AlgorithmException.
            return java.security.MessageDigest.getInstance(CryptoHelper.jcaHash(algorithm)).digest(data);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new AlgorithmException("Unsupported hash algorithm: " + algorithm);
        }
    }
}
