package ZenvoZo;

/** Told about each request a script runs: after it ran, when it answered, when it failed. */
public interface DebugHandler {
	void dumpState(DebugContext state, DebugRequest request);

	void onResponse(DebugContext state, DebugRequest request);

	void onError(DebugContext state, DebugRequest request, ConnectionException e);
}
