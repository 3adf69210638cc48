package ZenvoZo;

/** Hashes a certificate (DER) for a channel binding. */
abstract class CertificateHasher {
    abstract void init() throws CryptoException;

    abstract byte[] hash(byte[] certificate) throws CryptoException;
}
