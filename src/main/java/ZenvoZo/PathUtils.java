package ZenvoZo;

/** Parts of a file path ('/' or '\' separated). */
final class PathUtils {
	private PathUtils() {
	}

	/** The file name without its directory and extension. */
	static String getBaseName(String path) {
		String name = path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	/** The extension of the file name, without its dot; "" if it has none. */
	static String getExtension(String path) {
		String name = path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}
}
