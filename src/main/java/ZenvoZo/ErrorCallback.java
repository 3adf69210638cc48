package ZenvoZo;

/** Receives the errors a visitor meets and does not throw. */
public interface ErrorCallback {
	void onError(Exception error);
}
