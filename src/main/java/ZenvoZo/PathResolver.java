package ZenvoZo;

/** Paths of scripts and of script elements. */
final class PathResolver {
	private PathResolver() {
	}

	/** The JSON path of the element's rows (null if it names none). */
	static String getPath(CommandElement element) {
		return element.path;
	}

	/** The path with '/' separators, "." and "dir/.." steps removed. */
	static String normalizePath(String path) {
		java.util.LinkedList<String> parts = new java.util.LinkedList<>();
		for (String p : path.replace('\\', '/').split("/", -1)) {
			if (p.equals("..") && !parts.isEmpty() && !parts.getLast().isEmpty() && !parts.getLast().equals("..")) parts.removeLast();
			else if (!p.equals(".")) parts.add(p);
		}
		return String.join("/", parts);
	}

	/** The path of a script named relative to a directory; an absolute path (or one with a scheme) as it is. */
	static String resolvePath(DebugContext context, String baseDir, String path) throws ConnectionException {
		if (path == null || path.isEmpty()) throw new ConnectionException("script", "No script path given.");
		if (path.startsWith("/") || path.matches("^[A-Za-z][A-Za-z0-9+.-]*:.*") || baseDir == null || baseDir.isEmpty()) return path;
		return baseDir + (baseDir.endsWith("/") ? "" : "/") + path;
	}
}
