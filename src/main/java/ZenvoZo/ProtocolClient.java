/*
 * Line-oriented TCP client layer. A command is sent as text, then waitForResponse calls doEvents
 * until onDataReceived cuts a reply off the shared byte buffer at the response terminator and sets
 * response. Uploads read from inputStream or, when none is set, from a named file, either as text
 * lines or as binary chunks. Downloads go through writeData to outputStream or else to the file
 * opened by openOutputFile. Sent byte counts build up in bytesWritten and are reported through
 * onData.
 */
package ZenvoZo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;

public class ProtocolClient extends TcpClient {

    protected static final byte[] SPACE_BYTES = TextUtil.toAsciiBytes(" ");
    protected static final byte[] DASH_BYTES = TextUtil.toAsciiBytes("-");
    /**
     * Chooses how openOutputFile handles a failure: THROW rethrows the ChecksumException, REPORT
     * passes it to reportError and carries on.
     */
    protected static final int ERROR_MODE_THROW = 0;
    protected static final int ERROR_MODE_REPORT = 1;

    /**
     * Holds received bytes not yet taken as a reply. Each extraction removes one reply together
     * with its terminator, so any bytes after it stay for the next reply.
     */
    protected ByteArrayBuilder buffer = new ByteArrayBuilder();
    /**
     * Set to null before each wait; a non-null value is what ends the loop in waitForResponse.
     */
    protected String response = null;
    protected InputStream inputStream = null;
    protected String inputFileName = "";
    protected String outputFileName = "";
    protected int errorMode = ERROR_MODE_THROW;
    protected OutputStream outputStream = null;
    protected int status;

    /**
     * Assigned only when openOutputFile succeeds, written by writeData when no outputStream is
     * set, and closed and set to null by closeOutputs.
     */
    private RandomAccessFile outputFile = null;
    /**
     * Running total of bytes reported by onSent, passed to onData as the progress value.
     */
    long bytesWritten = 0L;
    protected TransferBuffer[] buffers = {new TransferBuffer(), new TransferBuffer()};
    int state = 0;


    ProtocolClient(Object pContext, Object pListener) {
        this(pContext, null, pListener);
    }


    /**
     * Each client starts with timeout 60 and line mode on. The shorter constructor passes a null
     * socket.
     */
    ProtocolClient(Object pContext, Socket pSocket, Object pListener) {
        super(pContext, pSocket, pListener);
        setTimeout(60);
        setLineMode(true);
    }

    static String combine(String prefix, String msg) {
        return TextUtil.join(prefix, msg);
    }

    @Override
    void resolveConnectionMode() {
        connectionMode = getConfiguredConnectionMode();

        // With no configured mode, the port decides: while state keeps its initial 0, port 0 gives
        // mode 2 and a port such as 100 gives mode 1.
        if (connectionMode == 0)
            connectionMode = getPortNumber() == state ? 2 : 1;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int v) {
        status = v;
    }

    public String getResponse() {
        // Callers get an empty string instead of null before the first reply or while a wait is in
        // progress.
        return (response != null) ? response : "";
    }

    public String getOutputFileName() {
        return outputFileName;
    }

    public void setOutputFileName(String v) {
        // writeData checks outputStream first, so a non-empty file name drops the stream to let
        // output fall through to the file.
        outputFileName = TextUtil.normalize(v);
        if (outputFileName.length() != 0)
            outputStream = null;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void setOutputStream(OutputStream v) {
        outputStream = v;
    }


    public String getInputFileName() {
        return inputFileName;
    }

    public void setInputFileName(String v) {
        // sendFile uses inputStream whenever it is set, so a non-empty file name drops it to make
        // the file the source.
        inputFileName = TextUtil.normalize(v);
        if (inputFileName.length() != 0)
            inputStream = null;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream v) {
        inputStream = v;
    }

    @Override
    void reset() {
        super.reset();
        phase = 1;
    }

    /**
     * Sends with mode 1, then blocks until one full reply is extracted.
     */
    void sendAndWait(byte[] data) throws ChecksumException {
        send(data, 1);
        waitForResponse();
    }

    void sendLine(String line, String delimiter) throws ChecksumException {
        sendCommand(line, null, delimiter);
    }

    /**
     * The parameter is joined with one space only when it is non-empty, so ("CMD", "x", "\r\n")
     * sends "CMD x\r\n" and ("CMD", "", "\r\n") sends "CMD\r\n". A null command sends nothing and
     * only waits for the next reply.
     */
    void sendCommand(String command, String param, String delimiter) throws ChecksumException {
        if (command != null) {
            if (param != null && param.length() > 0)
                command += " " + param;
            sendText(command + delimiter);
        }
        waitForResponse();
    }

    void sendText(String text, int mode) throws ChecksumException {
        send(TextUtil.toBytes(text), mode);
    }

    void sendText(String text) throws ChecksumException {
        sendText(text, null);
    }

    /**
     * Mode is fixed at 1 here, so writeBytes will not call onSent when the bytes go to out.
     */
    void sendText(String text, OutputStream out) throws ChecksumException {
        sendBytes(TextUtil.toBytes(text), 1, out);
    }

    void sendData(byte[] data) throws ChecksumException {
        send(data, 1);
    }

    void sendBytes(byte[] data, int mode, OutputStream out) throws ChecksumException {
        writeBytes(data, 0, data.length, mode, out);
    }

    @Override
    void send(byte[] data, int mode) throws ChecksumException {
        writeBytes(data, 0, data.length, mode, null);
    }

    /**
     * With an explicit stream the bytes go there, onSent runs only for modes other than 1, and an
     * IOException becomes ChecksumException 304. Without a stream the bytes go through the
     * connection's own send overload.
     */
    void writeBytes(byte[] data, int start, int count, int mode, OutputStream out) throws ChecksumException {
        if (out != null) {
            try {
                out.write(data, start, count);
                if (mode != 1) {
                    onSent(count, data);
                }
            } catch (IOException ex) {
                throw new ChecksumException(304, ex.getMessage());
            }
        } else {
            send(data, start, count, mode);
        }
    }

    /**
     * Does nothing while the connection is still up. Otherwise, under lock, it clears the waiting
     * flag, drops any buffered reply bytes and shuts the connection down.
     */
    void finishAsync() throws ChecksumException {
        synchronized (lock) {
            if (isConnected())
                return;

            setWaitingReply(false);
            buffer.clear();
            shutdown(true, true);
        }
    }

    /**
     * Keeps the waiting flag set and calls doEvents under lock until isConnected reports false.
     */
    void flushAndWait() throws ChecksumException {
        synchronized (lock) {
            setWaitingReply(true);
            do {
                doEvents();
            } while (isConnected());
        }
    }

    protected static String trimResponseHeaders(String responseHeaders) {
        if (responseHeaders == null)
            return "";
        else if (responseHeaders.length() == 0)
            return "";
        else {
            // Adding a blank-line terminator makes sure indexOf always finds one. Input that ends
            // in "\r" gets only "\n\r\n", which completes that CR into the first CRLF.
            if (responseHeaders.endsWith("\r"))
                responseHeaders += "\n\r\n";
            else
                responseHeaders += "\r\n\r\n";
            // Keeps everything up to and including the CRLF before the first blank line. For
            // example, "A: 1\r\nB: 2" becomes "A: 1\r\nB: 2\r\n", and "A: 1\r\n\r\nbody" becomes
            // "A: 1\r\n", so the body is dropped.
            return responseHeaders.substring(0, responseHeaders.indexOf("\r\n\r\n") + 2);
        }
    }

    byte[] signWithKey(byte[] data, String user, String secret) throws ChecksumException {
        ContentCodec wrapper = new ContentCodec(null, lock);
        // The codec is configured before decoding, and the same instance then encodes the answer,
        // so both directions use format 1 without line wrapping.
        wrapper.format = 1;
        wrapper.setWrapLines(false);

        wrapper.setEncoded(data);
        wrapper.decode();

        // keyed digest of the decoded challenge, answered as "<user> <hex digest>"
        byte[] digest = new HmacMd5Hasher(TextUtil.toBytes(secret)).digest(wrapper.getDecoded());
        String sDigest = "";
        for (int i = 0; i < digest.length; i++) {
            // Each byte is masked to 0..255 and padded to two lowercase hex digits, for example
            // 0x0A becomes "0a". The digest text is therefore twice as long as the digest.
            String s = TextUtil.toHex(digest[i] & 0xff).toLowerCase();
            sDigest += s.length() == 1 ? "0" + s : s;
        }

        wrapper.setDecoded(TextUtil.toBytes(user + " " + sDigest));
        wrapper.encode();
        return wrapper.getEncoded();
    }

    protected boolean hasOutputTarget() {
        return outputStream != null || outputFileName.length() != 0;
    }

    /**
     * An open stream takes priority and reports available(), which counts only what can be read
     * without blocking, or 0 if that call throws. Otherwise an existing file gives its length and
     * a missing file throws 303. With neither set the size is 0.
     */
    protected long getInputSize() {
        long ret = 0L;
        if (inputStream != null) {
            try {
                ret = inputStream.available();

            } catch (Exception ex) {
                ret = 0L;
            }
        } else if (inputFileName != null && inputFileName.length() > 0) {
            // Check the size of the local input file.
            File file = new java.io.File(inputFileName);
            if (file.exists()) {
                ret = file.length();
            } else {
                throw new ChecksumException(303, "Specified file does not exist.");
            }
        }
        return ret;

    }

    /**
     * If opening fails, errorMode 0 throws 304 and errorMode 1 reports it and returns. Any other
     * value ignores the failure. In each case outputFile keeps its previous value.
     */
    protected void openOutputFile(long downloadSize) throws ChecksumException {
        try {
            outputFile = openFile(outputFileName, downloadSize);
        } catch (IOException ex) {
            ChecksumException e = new ChecksumException(304, "Cannot open/write file \"" + outputFileName + "\".");
            switch (errorMode) {
                case 0:
                    throw e;
                case 1:
                    reportError(e);
                    break;
            }
        }
    }

    /**
     * delimiter must not be null because its length is read; pass an empty array to write no
     * delimiter.
     */
    protected void writeData(byte[] data, byte[] delimiter) throws ChecksumException {
        writeData(data, 0, data.length, delimiter);
    }

    protected void writeData(byte[] data, int start, int count, byte[] delimiter) throws ChecksumException {
        // outputStream wins over outputFile, and with neither one set the data is discarded
        // without an error.
        if (outputStream != null) {
            try {
                outputStream.write(data, start, count);
                if (delimiter.length > 0) {
                    outputStream.write(delimiter);
                }
            } catch (IOException ex) {
                // Outputs are closed before throwing, so the file handle is released and
                // outputFile is null for any later call.
                closeOutputs();
                throw new ChecksumException(304, "Cannot write to local stream.");
            }
        } else if (outputFile != null) {
            try {
                outputFile.write(data, start, count);
                if (delimiter.length > 0) {
                    outputFile.write(delimiter);
                }
            } catch (IOException ex2) {
                closeOutputs();
                throw new ChecksumException(304, "Cannot write file \"" + outputFileName + "\".");
            }
        }
    }

    protected void closeOutputs() {
        // A stream is closed and cleared only when isCloseStreams allows it; otherwise it stays
        // assigned and open. The file is always closed.
        if (outputStream != null && isCloseStreams()) {
            try {
                outputStream.close();
            } catch (IOException e) {
                /* ignore */
            } finally {
                outputStream = null;
            }
        }
        if (outputFile != null) {
            try {
                outputFile.close();
            } catch (IOException e) {
                /* ignore */
            } finally {
                outputFile = null;
            }
        }
    }

    protected void sendFile(String fileName, int mode, int connType, boolean ascii) throws ChecksumException {
        sendFile(fileName, mode, connType, ascii, null);
    }

    /**
     * A set inputStream always takes priority, and fileName is then ignored.
     */
    protected void sendFile(String fileName, int mode, int connType, boolean ascii, OutputStream pWriteStream) throws ChecksumException {
        if (inputStream == null) {
            sendFromFile(fileName, mode, connType, ascii, pWriteStream);
        } else {
            sendStream(this.inputStream, mode, connType, ascii, pWriteStream);
        }
    }

    protected void sendFromFile(String fileName, int mode, int connType, boolean ascii) throws ChecksumException {
        sendFromFile(fileName, mode, connType, ascii, null);
    }

    protected void sendFromFile(String fileName, int mode, int connType, boolean ascii, OutputStream pWriteStream) throws ChecksumException {
        InputStream stream = null;
        try {
            stream = new FileInputStream(fileName);
            // Only connection type 1 wraps the file in LineEndingInputStream; other types send the
            // bytes as stored.
            if (connType == 1) {
                stream = new LineEndingInputStream(stream);
            }
            sendStream(stream, mode, connType, ascii, pWriteStream);
        } catch (IOException e) {
            throw new ChecksumException(303, "Cannot open file \"" + fileName + "\".");
        } finally {
            try {
                stream.close();
            } catch (Exception e) {
                /* ignore */
            }
        }
    }

    protected void sendStream(InputStream inputStream, int mode, int connType, boolean ascii) throws ChecksumException {
        sendStream(inputStream, mode, connType, ascii, null);
    }

    protected void sendStream(InputStream inputStream, int mode, int connType, boolean ascii, OutputStream pWriteStream) throws ChecksumException {
        try {
            if (ascii) {
                // Text mode decodes with the platform default charset and ignores pWriteStream, so
                // lines always go through send.
                sendLines(new java.io.BufferedReader(new InputStreamReader(inputStream)), mode);
            } else {
                sendBinary(inputStream, mode, pWriteStream);
            }
        } finally {
            // A stream opened from a file, when the field is null, is always closed here. A stream
            // set by the caller is closed only when isCloseStreams allows it.
            if (this.inputStream == null || isCloseStreams()) {
                try {
                    inputStream.close();
                } catch (Exception ex) {
                    /* ignore */
                }
            }
        }
    }

    private void sendLines(java.io.BufferedReader reader, int mode) throws ChecksumException {
        try {
            String line;
            // send as lines
            while ((line = reader.readLine()) != null) {
                // readLine strips each original line ending and lineTerminator is sent in its
                // place, so LF and CRLF input go out the same. doEvents runs after every line.
                sendText(line, mode);
                send(lineTerminator, mode);
                synchronized (lock) {
                    doEvents();
                }
            }
        } catch (IOException ex) {
            throw new ChecksumException(305, "Could not read from file.");
        }
    }

    private void sendBinary(InputStream inputStream, int mode, OutputStream pWriteStream) throws ChecksumException {
        // binary
        byte[] buffer = new byte[(getBufferSize() == 0) ? 65536 : getBufferSize()];
        while (true) {
            int bytesRead;
            try {
                bytesRead = inputStream.read(buffer, 0, buffer.length);
            } catch (IOException e) {
                throw new ChecksumException(305, e.getMessage());
            }
            if (bytesRead == -1) {
                break;
            }

            // Only bytesRead bytes are forwarded, so a short final chunk carries no stale data. A
            // read returning 0 just loops again.
            writeBytes(buffer, 0, bytesRead, mode, pWriteStream);
        }
    }

    boolean tryExtractResponse() {
        return extractResponse(true);
    }

    /**
     * An empty terminator leaves pos at -1, so no reply is ever found. With buffer "OK 1\r\nX" and
     * terminator "\r\n", pos is 4, response becomes "OK 1" and 6 bytes are removed, leaving "X".
     * With remove false this only reports whether a terminator is present.
     */
    boolean extractResponse(boolean remove) {
        int pos = -1;
        int sepLen = 0;
        byte[] sep = getResponseTerminator();
        if (sep.length > 0) {
            pos = buffer.indexOf(sep);
            sepLen = sep.length;
        }
        if (pos != -1 && remove) {
            response = decodeString(buffer.getBuffer(), 0, pos);
            buffer.remove(0, pos + sepLen);
        }
        return pos != -1;
    }

    /**
     * A reply already sitting in the buffer returns at once. Otherwise the timer is reset and
     * events are processed until response is set. A lost connection throws lastError, or 32000
     * when there is none.
     */
    void waitForResponse() throws ChecksumException {
        ensureReady();

        response = null;
        if (buffer.length() > 0 && tryExtractResponse()) {
            return;
        }
        setWaitingReply(true);
        resetTimer(0);
        while (response == null) {
            if (!isConnected()) {
                throw (lastError == null) ? new ChecksumException(32000, "Connection closed.") : lastError;
            }
            doEvents();
        }
    }

    /**
     * Unlike waitForResponse, this runs a single doEvents pass, so response can still be null when
     * it returns and callers must check it.
     */
    void waitForResponseSync() throws ChecksumException {
        synchronized (lock) {
            ensureReady();

            response = null;
            if (buffer.length() > 0 && tryExtractResponse()) {
                return;
            }
            setWaitingReply(true);
            doEvents();
            setWaitingReply(false);
        }
    }

    protected String decodeString(byte[] bytes, int startIndex, int count) {
        return TextUtil.fromBytes(bytes, startIndex, count);
    }

    @Override
    public void onDataReceived(byte[] data, boolean isLast) {

        // When nothing is buffered and this is the final chunk, the whole chunk becomes the reply
        // without any terminator search.
        if (buffer.length() == 0 && isLast) {
            // optimization - try parse without buffer
            response = decodeString(data, 0, data.length);
        } else {
            buffer.append(data);
            if (isLast) {
                // Adding the terminator on the final chunk lets bytes that arrived without one
                // still be extracted as a last reply.
                buffer.appendAll(TextUtil.toBytes(getResponseTerminator()));
            }

            // With no complete reply yet, the waiting flag stays set and the bytes wait in the
            // buffer for the next chunk.
            if (!tryExtractResponse())
                return;
        }

        setWaitingReply(false);
    }

    @Override
    public void onSent(int origCount, byte[] origBuf) {
        // Progress is counted and reported only while no error is recorded. The value passed is
        // the cumulative total, not this chunk's size.
        if (lastError == null) {
            bytesWritten += origCount;
            onData(0, bytesWritten, origBuf);
        }
    }


    /**
     * For example, value 50 of size 200 gives 25, size 0 with value 0 gives 100, and any value
     * above size gives -1. The multiply happens in long, so sizes beyond int range do not overflow
     * here.
     */
    static int percent(long value, long size) {
        if (value <= size)
            return size == 0 ? 100 : (int) (value * 100 / size);
        return -1;
    }


    @Override
    public void onConnectionStatus(int code, String text) {
    }

    public void onReply(int code, String message) {
    }

    public void onStep(int pBytesSent) {
    }

    public void onDataChunk(int ecSource, long pValue, byte[] pData, int start, int count) {
        onData(ecSource, pValue, TextUtil.copy(pData, start, count));
    }

    public void onData(int ecSource, long value, byte[] bytes) {
    }

    public void onSize(int size) {
    }
}
