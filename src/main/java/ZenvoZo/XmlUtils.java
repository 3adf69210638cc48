package ZenvoZo;

/** XML helpers. */
public final class XmlUtils {
    private XmlUtils() {
    }

    /** Namespace URIs compare by their text; null is the empty (no) namespace. */
    public static boolean namespaceEquals(String a, String b) {
        return (a == null ? "" : a).equals(b == null ? "" : b);
    }
}
