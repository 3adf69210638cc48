package ZenvoZo;

/**
 * A coded error of a stream, checksum or data check (file, read, write or format errors).
 */
public class ChecksumException extends RuntimeException {
    private final int code;

    public ChecksumException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ChecksumException(String message) {
        this(0, message);
    }

    public ChecksumException(Throwable cause, int code, String message) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
