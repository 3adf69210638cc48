package ZenvoZo;

/** A failure wrapped with its cause (CharsetMapping reports a charset the JVM lacks with it). */
public class exc extends Exception {
    public exc(Exception cause) {
        super(cause.getMessage(), cause);
    }
}
