package ZenvoZo;

/** Crypto settings: the empty array {@code Y} and the FIPS mode flag {@code ai}. */
class CryptoConfig {
    static final byte[] Y = new byte[0];
    static boolean ai = false;
}
