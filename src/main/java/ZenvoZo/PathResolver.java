package ZenvoZo;

/** Paths of script elements. */
final class PathResolver {
    private PathResolver() {
    }

    /** The JSON path of the element's rows (null if it names none). */
    static String getPath(CommandElement element) {
        return element.path;
    }
}
