package ZenvoZo;

/**
 * Licence state of the driver. No licence is installed, and nothing makes, accepts or stores a key.
 */
public final class LicenseManager {
	static final String NO_LICENSE = "No license is installed.";
	private static final TelemetryClient telemetry = new TelemetryClient();

	private LicenseManager() {
	}

	/** Describes the installed licence: there is none. */
	public static String getLicenseDesc() {
		return NO_LICENSE;
	}

	/**
	 * Returns the serial number of the installed licence. With no licence installed there is none, so this
	 * always throws; the output arrays are left untouched.
	 */
	public static String getSerialNumber(boolean[] status, boolean[] flags, int[] counts) throws Exception {
		throw new Exception(NO_LICENSE);
	}

	public static TelemetryClient getTelemetryInstance() {
		return telemetry;
	}
}
