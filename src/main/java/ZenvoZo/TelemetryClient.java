package ZenvoZo;

/**
 * The driver's telemetry handle. Nothing is collected or sent: the driver has no telemetry host.
 */
public final class TelemetryClient {
	TelemetryClient() {
	}
}
