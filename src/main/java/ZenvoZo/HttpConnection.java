package ZenvoZo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A plain HTTP(S) client on the JDK: one URL, request headers and an optional body; {@link #send} runs a request and
 * passes the status, the response headers and the body chunks to the listener.
 */
public class HttpConnection {
    private String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private byte[] postData;
    private int timeout;
    private RequestListener listener;
    private int statusCode;
    private String statusText = "";

    public HttpConnection(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHeader(String name, String value) {
        // A null value removes the header.
        if (value == null)
            headers.remove(name);
        else
            headers.put(name, value);
    }

    /** The request body; null sends none. */
    public void setPostData(byte[] data) {
        postData = data;
    }

    public void setPostData(String text) {
        // Text bodies are sent as UTF-8.
        postData = text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }

    public void setTimeout(int seconds) {
        timeout = seconds;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusText() {
        return statusText;
    }

    /**
     * Sends the request. The body of the answer goes to the listener as chunk 1 data, also for an HTTP error, which
     * then throws a ConnectionException whose source is the status code.
     */
    public void send(String method) throws ConnectionException {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
            // Seconds become milliseconds. 0, the default, means no timeout for HttpURLConnection.
            c.setConnectTimeout(timeout * 1000);
            c.setReadTimeout(timeout * 1000);
            c.setInstanceFollowRedirects(true);
            headers.forEach(c::setRequestProperty);
            if (postData != null) {
                // Must precede getOutputStream. Without post data, no body is sent.
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(postData);
                }
            }
            statusCode = c.getResponseCode();
            // getResponseMessage can be null, so statusText never is.
            statusText = c.getResponseMessage() == null ? "" : c.getResponseMessage();
            // Read once, so the status, fields and data all go to the same listener.
            RequestListener receiver = listener;
            if (receiver != null) {
                receiver.onStatus(statusCode, statusText);
                // HttpURLConnection files the status line under a null key, and that entry is
                // skipped.
                for (Map.Entry<String, List<String>> header : c.getHeaderFields().entrySet())
                    if (header.getKey() != null)
                        for (String v : header.getValue())
                            receiver.onField(header.getKey(), v);
            }
            // For 400 and above, the body is in the error stream, which can be null.
            InputStream in = statusCode >= 400 ? c.getErrorStream() : c.getInputStream();
            if (in != null)
                try (InputStream body = in) {
                    byte[] chunk = new byte[8192];
                    // Each chunk is a copy because the buffer is reused. n is its valid length and
                    // i its index from 0.
                    for (int n, i = 0; (n = body.read(chunk)) > 0; i++)
                        if (receiver != null)
                            receiver.onData(1, chunk.clone(), n, i);
                }
            // Thrown only after the error body reached the listener. The status code is the
            // source.
            if (statusCode >= 400)
                throw new ConnectionException(String.valueOf(statusCode), "HTTP " + statusCode + " " + statusText);
        } catch (IOException | IllegalArgumentException e) {
            throw new ConnectionException("HTTP", method + " " + url + ": " + BerException.describe(e), e);
        } finally {
            // Runs on success and on failure, after the body is read.
            if (c != null)
                c.disconnect();
        }
    }
}
