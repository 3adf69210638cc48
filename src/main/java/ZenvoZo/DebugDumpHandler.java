/*
 * When the request is in debug mode, writes the context's state, header and body snapshots in that
 * order; the response and error callbacks do nothing.
 */
package ZenvoZo;

public class DebugDumpHandler implements DebugHandler {

	@Override
	public void dumpState(DebugContext state, DebugRequest request) {
		// The mode is read from the context's own request, not from the request argument. A null
		// mode skips the dump.
		if (state.request.mode == null || !state.request.mode.equals("debug")) {
			return;
		}
		DebugSnapshot snapshot = state.captureState();
		DebugSnapshot headers = state.captureHeaders();
		DebugSnapshot body = state.captureBody();
		// If any write throws ConnectionException, the later writes are skipped and the exception
		// is not rethrown.
		try {
			state.write(snapshot);
			state.write(headers);
			state.write(body);
		} catch (ConnectionException e) {
		}
	}
	@Override
	public void onResponse(DebugContext state, DebugRequest request)
	{
		
	}

	@Override
	public void onError(DebugContext state, DebugRequest request,
			ConnectionException e) {

	}

}
