package ZenvoZo;

/** Gives the text of a message by bundle key and name. */
public interface MessageSource {
    String getString(String bundleKey, String name);
}
