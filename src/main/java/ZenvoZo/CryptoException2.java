package ZenvoZo;

/**
 * A coded error of a key, certificate or cipher operation.
 */
public class CryptoException2 extends RuntimeException {
    private final int code;

    public CryptoException2(int code, String message) {
        super(message);
        this.code = code;
    }

    public CryptoException2(String message) {
        // Code 0 marks an error without a code.
        this(0, message);
    }

    public CryptoException2(Throwable cause, int code, String message) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The message of an error, or its class name when it has none. */
    public static String messageOf(Throwable t) {
        // Falls back to the class name, so a message built from it never reads "null".
        return t.getMessage() != null ? t.getMessage() : t.getClass().getName();
    }
}
