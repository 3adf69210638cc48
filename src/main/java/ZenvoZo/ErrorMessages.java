package ZenvoZo;

import java.util.Hashtable;

/**
 * An implementation of the MessageSource interface to allow for
 * localized exception messages.
 */
public class ErrorMessages implements MessageSource {
    public static ErrorMessages INSTANCE = new ErrorMessages();
    public static final String MSG_INVALID_JSON =
        "Invalid JSON markup. Expected json, but instead found [{0}].";
    public static final String MSG_INVALID_XML =
        "Invalid XML markup. Expected xml, but instead found [{0}].";
    public static final String MSG_EXPECTED_JSON_PARSE =
        "{0} Expected json, but could not parse the response.";
    public static final String MSG_EXPECTED_XML_PARSE =
        "{0} Expected xml, but could not parse the response.";
    /**
     * Localized strings, looked up by message name.
     */
    private Hashtable<String, String> localizedStrings = null;

    /**
     * Creates an ErrorMessages object with an empty localizedStrings hashtable.
     */
    protected ErrorMessages() {
        localizedStrings = new Hashtable<>();
    }

    /**
     * Returns the localized text for the given name when the key names the
     * local bundle and a non-empty entry exists; otherwise returns the name.
     * 
     * @param key The bundle key.
     * @param name The name of the string to obtain.
     */
    @Override
    public String getString(String key, String name) {
        String localizedText = name;

        if (key.equals(MessageFormatter.LOCAL_BUNDLE)) {
            String found = localizedStrings.get(name);
            if (!StringUtils.isNullOrEmpty(found)) {
                localizedText = found;
            }
        }

        return localizedText;
    }

    /**
     * Format a localized message with parameters based on the bundle key.
     * @param bundleKey The bundle key for a localized message.
     * @param params The parameters used to format the message.
     * @return Returns the final message string.
     */
    public static String format(
        String bundleKey,
        Object... params
    ) {
        return MessageFormatter.format(
                ErrorMessages.INSTANCE,
                bundleKey,
                params
            );
    }

    /**
     * Create an exception with a localized message based on the bundle key and default.
     * @param bundleKey The bundle key for a localized message.
     * @param defaultMessage The default message.
     * @param params The parameters used to format the message.
     * @return Returns the exception.
     */
    public static ConnectionException createException(
        String bundleKey, String defaultMessage,
        Object... params) {
        return MessageFormatter.createException(
                ErrorMessages.INSTANCE,
                bundleKey, defaultMessage,
                params);
    }
}
