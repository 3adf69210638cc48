package ZenvoZo;

/** How a script's requests run: {@code mode} "debug" has each request's state, headers and body written out. */
public class DebugRequest {
	public String mode;
}
