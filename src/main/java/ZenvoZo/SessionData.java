package ZenvoZo;

/** The user session of a {@link RequestEnvironment}. */
public interface SessionData {
    String getId();

    /**
     * Values are held as Object, so a reader casts to the type that was stored.
     */
    Object getAttribute(String name);

    void setAttribute(String name, Object value);
}
