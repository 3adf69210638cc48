package ZenvoZo;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * Identifies this machine for the licence report.
 */
public final class LicenseNodeSource {
	private static String nodeId;

	private LicenseNodeSource() {
	}

	/** A stable id of this machine: 16 hex digits of a SHA-256 over host name, OS and user. */
	public static synchronized String LIC_GETNODEID() {
		if (nodeId == null) {
			String host;
			try {
				host = InetAddress.getLocalHost().getHostName();
			} catch (Exception e) {
				host = "localhost";
			}
			String seed = host + "|" + System.getProperty("os.name") + "|" + System.getProperty("user.name");
			try {
				byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
				nodeId = HexFormat.of().withUpperCase().formatHex(hash, 0, 8);
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException(e);
			}
		}
		return nodeId;
	}
}
