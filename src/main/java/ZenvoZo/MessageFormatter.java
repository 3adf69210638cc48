package ZenvoZo;

import java.text.MessageFormat;

/** Formats messages looked up in a MessageSource; {0}, {1} … take the parameters. */
public class MessageFormatter {
    /** The bundle key of the program's own messages. */
    public static final String LOCAL_BUNDLE = "local";

    /** The message named bundleKey (the name itself when the source has no text for it), formatted with params. */
    public static String format(MessageSource source, String bundleKey, Object... params) {
        return MessageFormat.format(source.getString(LOCAL_BUNDLE, bundleKey), params);
    }

    /** An exception from bundleKey whose message is the source's text for it, else defaultMessage, formatted with params (quotes kept). */
    public static ConnectionException createException(MessageSource source, String bundleKey, String defaultMessage, Object... params) {
        String text = source.getString(LOCAL_BUNDLE, bundleKey);
        return new ConnectionException(bundleKey, MessageFormat.format((bundleKey.equals(text) ? defaultMessage : text).replace("'", "''"), params));
    }
}
