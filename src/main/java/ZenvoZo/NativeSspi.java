package ZenvoZo;

/**
 * The operating system's security support provider (Windows SSPI), for Negotiate (Kerberos) tokens. It is not
 * available here: it declines, so the caller falls back to NTLM.
 */
final class NativeSspi {
    private NativeSspi() {
    }

    static byte[] getToken(String user, String domain, String password, String server, String keyStorePath,
            String keyStorePassword, String keyAlias, boolean useDefaultCredentials, StringBuffer log) {
        log.append("Native SSPI is not available on this system; using NTLM.").append("\r\n");
        throw new BerException(0, "Native SSPI is not available.");
    }
}
