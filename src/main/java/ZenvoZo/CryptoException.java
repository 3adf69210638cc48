/*
 * An unchecked exception that carries an integer error code beside its message. The message-only
 * constructor sets code 0, and the three-argument constructor also keeps the underlying cause.
 */
package ZenvoZo;

/**
 * A coded error of a cryptographic operation.
 */
public class CryptoException extends RuntimeException {
    private final int code;

    public CryptoException(int code, String message) {
        super(message);
        this.code = code;
    }

    public CryptoException(String message) {
        this(0, message);
    }

    public CryptoException(Throwable cause, int code, String message) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
