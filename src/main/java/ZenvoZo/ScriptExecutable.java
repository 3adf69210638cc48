package ZenvoZo;

/** A schema script that can be run: its description, and its run in a context (its rows go to the context). */
interface ScriptExecutable {
	ExecutableInfo getInfo();

	/**
	 * The script's rows reach the context, not a return value; a failure surfaces as
	 * ConnectionException.
	 */
	void writeTo(DebugContext context) throws ConnectionException;
}
