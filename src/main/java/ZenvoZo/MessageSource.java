package ZenvoZo;

/** A source of localized message texts. */
public interface MessageSource {
    /** The text for {@code name} in the bundle {@code key}, or {@code name} itself. */
    String getString(String key, String name);
}
