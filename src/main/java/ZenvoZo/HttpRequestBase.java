/*
 * Runs an HttpConnection through a fixed order of steps: the subclass hook before sending, the
 * send itself, the hook after sending, and then a read of the response held in a ResponseBuffer.
 * The buffer is filled through onData, which takes only chain 1 data and keeps the first write
 * failure in error. The other callbacks do nothing here and can be overridden. reset empties the
 * buffer and clears the error between requests.
 */
package ZenvoZo;

public abstract class HttpRequestBase {
    protected ResponseBuffer buffer;
    protected ConnectionException error;

    public HttpRequestBase() {
        buffer = new ResponseBuffer();
    }

    protected abstract void onBeforeRequest(HttpConnection request);


    protected abstract void onAfterRequest(HttpConnection request);


    public String execute(HttpConnection request, String method) throws ConnectionException {
        return execute(request, method, null);
    }

    /**
     * The buffer is never cleared here, so the returned text includes whatever onData stored
     * before this call unless reset was called first.
     */
    public String execute(HttpConnection request, String method, String charset) throws ConnectionException {
        onBeforeRequest(request);
        request.send(method);
        onAfterRequest(request);
        return readText(charset);
    }

    /**
     * Runs the same hook and send order as execute, but returns the raw buffered bytes and applies
     * no charset.
     */
    public byte[] executeForBytes(HttpConnection request, String method) throws ConnectionException {
        onBeforeRequest(request);
        request.send(method);
        onAfterRequest(request);
        return getBytes();
    }

    public String post(HttpConnection request) throws ConnectionException {
        return execute(request, "POST", null);
    }

    public String post(HttpConnection request, String charset) throws ConnectionException {
        return execute(request, "POST", charset);
    }

    public String get(HttpConnection request) throws ConnectionException {
        return execute(request, "GET", null);
    }

    public String get(HttpConnection request, String charset) throws ConnectionException {
        return execute(request, "GET", charset);
    }


    /**
     * Clearing error matters as well as clearing the buffer: while error is set, onData drops
     * every chunk.
     */
    public void reset() {
        buffer.clear();
        error = null;
    }    public String readText() throws ConnectionException {
        return readText(null);
    }

    /**
     * When StringUtils.isEmpty reports the charset empty, the buffer's own getString is used.
     * Otherwise the charset is stored on the buffer before it is decoded.
     */
    public String readText(String charSet) throws ConnectionException {
        if (StringUtils.isEmpty(charSet)) {
            return buffer.getString();
        } else {
            buffer.setCharset(charSet);
            return buffer.getDecodedString();
        }
    }

    public byte[] getBytes() throws ConnectionException {
        return buffer.toByteArray();
    }

    public void onStatus(int status, String reason) {
    }


    public void onEvent(String eventName, int transfered, String text) {
    }

    public void onError(int ecHTTP2, String faultString) {
    }


    public void onStatusCode(int status) {

    }

    public void onNotice(int transfered, String title) {
    }

    public void onField(String name, String value) {
    }


    public void onMessage(int transfered, String message, String contentType) {
    }


    public void onFlags(String s, boolean[] flags) {
    }

    public void onRequestInfo(String method, String url, String localPath, String server, String resource, boolean b) {
    }

    public void onPayload(byte[] content, String charset, String etag, String lastModified, boolean[] fields) {
    }

    public void onText(String text) {
    }


    public void onProgress(int size) {
    }

    public void onDetail(String record, int pid, String pname) {
    }


    /**
     * Chunks on any chain other than 1 are ignored. After a write throws, the exception is kept
     * and all later chunks are skipped until reset.
     */
    public void onData(int chain, byte[] content, int length, int msgId) {
        // only the first error is kept
        if (chain == 1 && error == null) {
            try {
                buffer.write(content, length, msgId);
            } catch (ConnectionException e) {
                error = e;
            }
        }
    }
}
