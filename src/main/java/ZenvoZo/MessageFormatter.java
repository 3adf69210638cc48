package ZenvoZo;

import java.text.MessageFormat;

/** Formats messages from a {@link MessageSource} with {0}-style parameters. */
public final class MessageFormatter {
    public static final String LOCAL_BUNDLE = "local";

    private MessageFormatter() {
    }

    public static String format(MessageSource source, String bundleKey, Object... params) {
        String text = source.getString(LOCAL_BUNDLE, bundleKey);
        return params == null || params.length == 0 ? text : MessageFormat.format(text, params);
    }

    /** The exception of the part {@code bundleKey}, with the (localized) default message. */
    public static ConnectionException createException(MessageSource source, String bundleKey, String defaultMessage,
            Object... params) {
        return new ConnectionException(bundleKey, format(source, defaultMessage, params));
    }
}
