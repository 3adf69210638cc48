package ZenvoZo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Socket engine of a request/reply TCP client: connects (plain, or TLS in connection mode 2), sends bytes and
 * pumps received data to {@link #onDataReceived} from {@link #doEvents}, a whole line at a time in line mode.
 */
public class TcpClient {
    protected final Object lock = new Object();
    protected int connectionMode;
    protected int phase;
    protected byte[] lineTerminator = {'\r', '\n'};
    protected ChecksumException lastError;

    private Socket socket;
    private InputStream in;
    private OutputStream out;
    private String host = "";
    private int port;
    private int timeout;
    private boolean lineMode;
    private int configuredMode;
    private boolean waitingReply;
    private boolean closeStreams = true;
    private int bufferSize;
    private byte[] responseTerminator = {'\r', '\n'};
    private long timerStart;
    private final ByteArrayBuilder pending = new ByteArrayBuilder();

    public TcpClient(Object context, Socket socket, Object listener) {
        // An already-open socket is adopted as is; connect() is not needed then.
        if (socket != null)
            attach(socket);
    }

    private void attach(Socket s) {
        try {
            socket = s;
            in = s.getInputStream();
            out = s.getOutputStream();
        } catch (IOException e) {
            throw new ChecksumException(e, 301, e.getMessage());
        }
    }

    /** Connects to host:port, after resolving the connection mode (2 = TLS, otherwise plain). */
    public void connect(String host, int port) throws ChecksumException {
        this.host = host;
        this.port = port;
        // Clears pending bytes, the last error and the reply wait left from an earlier connection.
        reset();
        resolveConnectionMode();
        try {
            // Only mode 2 uses TLS; every other mode opens a plain socket.
            Socket s = connectionMode == 2 ? SSLSocketFactory.getDefault().createSocket() : new Socket();
            if (s instanceof SSLSocket) {
                // the server's certificate must name the host connected to
                SSLParameters p = ((SSLSocket) s).getSSLParameters();
                p.setEndpointIdentificationAlgorithm("HTTPS");
                ((SSLSocket) s).setSSLParameters(p);
            }
            // Timeout is in seconds, so 30 gives 30000 ms. Zero means the connect waits without
            // limit.
            s.connect(new InetSocketAddress(host, port), timeout * 1000);
            attach(s);
            // The connection starts the idle timer that doEvents measures against.
            resetTimer(0);
        } catch (IOException e) {
            throw new ChecksumException(e, 301, "Cannot connect to " + host + ":" + port + ": " + e.getMessage());
        }
        onConnectionStatus(0, "Connected to " + host + ":" + port + ".");
    }

    void resolveConnectionMode() {
        // 0 means unset and becomes 1, which is plain.
        connectionMode = configuredMode == 0 ? 1 : configuredMode;
    }

    void reset() {
        pending.clear();
        lastError = null;
        waitingReply = false;
    }

    public String getHost() {
        return host;
    }

    public int getPortNumber() {
        return port;
    }

    public int getConfiguredConnectionMode() {
        return configuredMode;
    }

    public void setConnectionMode(int mode) {
        configuredMode = mode;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int seconds) {
        timeout = seconds;
    }

    public void setLineMode(boolean v) {
        lineMode = v;
    }

    public boolean isCloseStreams() {
        return closeStreams;
    }

    public void setCloseStreams(boolean v) {
        closeStreams = v;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(int v) {
        bufferSize = v;
    }

    public byte[] getResponseTerminator() {
        return responseTerminator;
    }

    public void setResponseTerminator(byte[] v) {
        responseTerminator = v;
    }

    public boolean isConnected() {
        return socket != null && !socket.isClosed();
    }

    void setWaitingReply(boolean v) {
        waitingReply = v;
    }

    void resetTimer(int seconds) {
        // Backdates the start, so resetTimer(5) leaves 5 fewer seconds before the timeout.
        timerStart = System.currentTimeMillis() - seconds * 1000L;
    }

    void ensureReady() throws ChecksumException {
        if (!isConnected())
            throw lastError != null ? lastError : new ChecksumException(32000, "Not connected.");
    }

    void reportError(ChecksumException e) {
        onError(e.getCode(), e.getMessage());
    }

    java.io.RandomAccessFile openFile(String name, long size) throws IOException {
        RandomAccessFile f = new RandomAccessFile(name, "rw");
        // Empties any existing file before writing.
        f.setLength(0);
        return f;
    }

    void send(byte[] data, int mode) throws ChecksumException {
        send(data, 0, data.length, mode);
    }

    /** Writes bytes to the socket; data sent in a mode other than 1 (commands) is reported to onSent. */
    void send(byte[] data, int start, int count, int mode) throws ChecksumException {
        ensureReady();
        try {
            out.write(data, start, count);
            out.flush();
        } catch (IOException e) {
            // Closes and notifies first. The error stays in lastError, so later sends rethrow it
            // through ensureReady.
            shutdown(false, true);
            throw lastError = new ChecksumException(e, 304, e.getMessage());
        }
        resetTimer(0);
        // Mode 1 sends are not reported.
        if (mode != 1)
            onSent(count, data);
    }

    /**
     * Waits for data (until the timeout) and hands it on: in line mode each complete line without its terminator,
     * as long as a reply is awaited; otherwise each chunk as read. The rest is handed on when the peer closes.
     * Blocks only while a reply is awaited; otherwise it takes what has arrived.
     */
    void doEvents() throws ChecksumException {
        // Lines already buffered go out first, without reading the socket.
        if (lineMode && deliverLines())
            return;
        if (!isConnected())
            return;
        // A buffer size of 0 means 64 KiB.
        byte[] chunk = new byte[bufferSize == 0 ? 65536 : bufferSize];
        int n;
        try {
            // When no reply is awaited and nothing has arrived, this returns rather than blocking.
            if (!waitingReply && in.available() == 0)
                return;
            // Time left runs from the last activity. With timeout 30 and 12 s idle, 18000 ms
            // remain. Timeout 0 gives 0, and setSoTimeout(0) blocks without limit.
            long left = timeout == 0 ? 0 : timerStart + timeout * 1000L - System.currentTimeMillis();
            if (timeout != 0 && left <= 0)
                throw new SocketTimeoutException();
            socket.setSoTimeout((int) left);
            n = in.read(chunk);
        } catch (SocketTimeoutException e) {
            // A timeout ends the connection; ensureReady later rethrows this error.
            lastError = new ChecksumException(301, "Timeout.");
            shutdown(false, true);
            return;
        } catch (IOException e) {
            lastError = new ChecksumException(e, 305, e.getMessage());
            shutdown(false, true);
            return;
        }
        if (n < 0) {
            // When the peer closes, a partial line with no terminator is handed on as the last
            // data.
            byte[] rest = TextUtil.copy(pending.getBuffer(), 0, pending.length());
            pending.clear();
            shutdown(false, true);
            if (rest.length > 0)
                onDataReceived(rest, true);
            return;
        }
        // Any data received restarts the timeout.
        resetTimer(0);
        if (!lineMode)
            onDataReceived(TextUtil.copy(chunk, 0, n), false);
        else {
            pending.append(TextUtil.copy(chunk, 0, n));
            deliverLines();
        }
    }

    private boolean deliverLines() {
        boolean any = false;
        int pos;
        // Lines go out only while a reply is awaited; otherwise they stay pending. With CRLF,
        // "OK\r\nMO" delivers "OK" and keeps "MO".
        while (waitingReply && (pos = pending.indexOf(lineTerminator)) != -1) {
            byte[] line = TextUtil.copy(pending.getBuffer(), 0, pos);
            // Removes the line together with its terminator.
            pending.remove(0, pos + lineTerminator.length);
            onDataReceived(line, true);
            any = true;
        }
        return any;
    }

    /** Closes the connection; with notify set, reports it through onConnectionStatus. */
    void shutdown(boolean graceful, boolean notify) {
        // A second shutdown does nothing and sends no second status.
        if (socket == null)
            return;
        try {
            // A graceful close half-closes output first, so the peer sees the end of the data.
            if (graceful && !socket.isClosed())
                socket.shutdownOutput();
            socket.close();
        } catch (IOException e) {
            /* ignore */
        }
        socket = null;
        if (notify)
            onConnectionStatus(lastError == null ? 0 : lastError.getCode(), "Disconnected.");
    }

    public void disconnect() {
        shutdown(true, true);
    }

    public void onDataReceived(byte[] data, boolean isLast) {
    }

    public void onSent(int count, byte[] data) {
    }

    public void onConnectionStatus(int code, String text) {
    }

    public void onError(int code, String message) {
    }
}
