package ZenvoZo;

/** A ConnectionException whose source is an error code (e.g. "rsb:auth"). */
public class CodedException extends ConnectionException {
    public CodedException(String code, String message, Throwable cause) {
        super(code, message, cause);
    }
}
