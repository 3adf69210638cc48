package ZenvoZo;

/** Receives what an {@link HttpConnection} gets back: the status line, each header, and the body in chunks. */
public interface RequestListener {
    void onStatus(int status, String reason);

    void onField(String name, String value);

    /** chain 1 = response body; length bytes of content are valid; msgId numbers the chunks. */
    void onData(int chain, byte[] content, int length, int msgId);
}
