package ZenvoZo;

/** A key-pair generator for "RSA", "DSA" or "ECDSA" of a size in bits. */
class KeyGenerator {
    String algorithm;
    int bits;

    KeyGenerator(String algorithm) { this.algorithm = algorithm; }
}
