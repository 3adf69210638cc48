/*
 * Stands in for a script resource by path. open looks up the real executable in the debug context
 * by file name and records its resolved location, then getInfo and writeTo forward to it. Because
 * delegate starts null, open must run before either forwarding method, and hasDelegate reports
 * whether it has.
 */
package ZenvoZo;

class ResourceWrapper implements ScriptExecutable {
	private String qualifiedName;
	private String path;
	private String suffix;
	private ScriptExecutable delegate = null;

	public ResourceWrapper(String path, String suffix) throws ConnectionException {
		this.path = path;
		this.suffix = suffix;
		this.qualifiedName = PathUtils.getBaseName(path) + "." + PathUtils.getExtension(path);
	}

	public boolean hasDelegate() {
		return (delegate != null);
	}

	public void open(DebugContext context) throws ConnectionException {
		delegate = context.findExecutable(qualifiedName);
		applyLocation(context, delegate, suffix, path);
	}

	@Override
	public ExecutableInfo getInfo() {
		return delegate.getInfo();
	}

	@Override
	public void writeTo(DebugContext context) throws ConnectionException {
		delegate.writeTo(context);
	}

	public static void applyLocation(DebugContext context, ScriptExecutable executable, String suffix, String path) {
		try {
			path = PathResolver.normalizePath(PathResolver.resolvePath(context, suffix,
					path));
			// The directory is everything before the last slash, so "/x/y/a.rsb" gives "/x/y". No
			// slash, or a slash only at index 0, gives "".
			int pos = path.lastIndexOf('/');
			if (pos > 0)
				suffix = path.substring(0, pos);
			else
				suffix = "";

		} catch (Exception e) {
			// Do nothing
		}

		executable.getInfo().setDirectory(suffix);
		executable.getInfo().setPath(path);
	}
}
