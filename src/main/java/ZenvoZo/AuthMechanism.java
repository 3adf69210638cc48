package ZenvoZo;

/** A security mechanism that makes the tokens of an authentication exchange and unseals the messages after it. */
abstract class AuthMechanism {
    /** No token (no data to send). */
    protected static final byte[] DEFAULT_TOKEN = new byte[0];

    /** The next token to send, for the token the peer sent (null or empty to start). */
    public abstract byte[] getAuthToken(String mech, String user, String domain, String password, String server,
            byte[] inputToken, Object authState);

    public abstract byte[] decryptMessage(byte[] data, int enforceIntegrity, boolean[] isEncrypted);
}
