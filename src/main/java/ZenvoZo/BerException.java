package ZenvoZo;

/**
 * An error met while reading or writing ASN.1/BER data, with a numeric code.
 */
public class BerException extends RuntimeException {
    private final int code;

    public BerException(int code, String message) {
        super(message);
        this.code = code;
    }

    public BerException(Throwable cause, int code, String message) {
        super(message, cause);
        this.code = code;
    }

    public BerException(Throwable cause) {
        this(cause, 0, describe(cause));
    }

    public int getCode() {
        return code;
    }

    /** The text to report for an error: its message, or its class name when it has none. */
    public static String describe(Throwable t) {
        return t.getMessage() != null ? t.getMessage() : t.getClass().getName();
    }
}
