package ZenvoZo;

/**
 * An error of the driver or one of its components, naming the part (or code) it comes from.
 */
public class ConnectionException extends Exception {
    private final String source;

    public ConnectionException(String source, String message) {
        super(message);
        this.source = source;
    }

    public ConnectionException(String source, String message, Throwable cause) {
        super(message, cause);
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
