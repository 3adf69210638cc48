package ZenvoZo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One client of the gateway: handshake, login, and its commands until COM_QUIT. */
final class ConnectionInfo implements Runnable {
    /** LONG_PASSWORD, FOUND_ROWS, LONG_FLAG, CONNECT_WITH_DB, PROTOCOL_41, TRANSACTIONS, SECURE_CONNECTION,
     *  MULTI_RESULTS, PS_MULTI_RESULTS, PLUGIN_AUTH, PLUGIN_AUTH_LENENC_CLIENT_DATA */
    private static final int CAPABILITIES = 0x1 | 0x2 | 0x4 | 0x8 | 0x200 | 0x2000 | 0x8000 | 0x20000 | 0x40000 | 0x80000 | 0x200000;
    /**
     * The only auth plugin offered. A client that names another one gets an auth switch to this
     * one.
     */
    private static final String PLUGIN = "mysql_native_password";
    /**
     * Matches a SELECT made only of @@ variables, each with an optional AS label, plus an optional
     * LIMIT and semicolon; group 1 is the list. Such queries are answered from the cube and never
     * reach the driver.
     */
    private static final Pattern SELECT_VARIABLES = Pattern.compile(
            "(?is)\\s*SELECT\\s+(@@[\\w.$]+(?:\\s+AS\\s+\\w+)?(?:\\s*,\\s*@@[\\w.$]+(?:\\s+AS\\s+\\w+)?)*)\\s*(?:LIMIT\\s+\\d+\\s*)?;?\\s*");
    /**
     * Group 1 is a scope keyword, group 2 a scope after @@, group 3 the name and group 4 the
     * value; both = and := are accepted.
     */
    private static final Pattern ASSIGNMENT = Pattern.compile(
            "(?is)\\s*(?:(GLOBAL|SESSION|LOCAL)\\s+|@@(GLOBAL|SESSION|LOCAL)\\.|@@)?([\\w$]+)\\s*:?=\\s*(.*?)\\s*");

    final ProtocolContext context;
    final long id;
    final Cube cube;
    private final Socket socket;
    private final ResultTable statements = new ResultTable();
    private final PreparedStatementHandler executor;
    private final LongDataCommand longData;
    private InputStream in;
    private OutputStream out;
    /**
     * Set to one past each received header's number and incremented per sent packet, so a reply
     * continues the client's sequence.
     */
    private int sequence;
    private int charsetId = 45;
    private String user;

    ConnectionInfo(ProtocolContext context, Socket socket, long id) {
        this.context = context;
        this.socket = socket;
        this.id = id;
        cube = new Cube(context.globals);
        executor = new PreparedStatementHandler(context, this, statements);
        longData = new LongDataCommand(context, this, statements);
    }

    long getId() {
        return id;
    }

    Charset getCharset() {
        return BytesUtil.charsetOf(charsetId);
    }

    int getCharsetId() {
        return charsetId;
    }

    Object getOptions() {
        return context.settings;
    }

    /** The server status flags: autocommit, and more results to come. */
    int status(boolean moreResults) {
        return 0x0002 | (moreResults ? 0x0008 : 0);
    }

    @Override
    public void run() {
        // Registered before the limit check, so the count includes this session: a limit of 100
        // admits 100 sessions and refuses the 101st. The entry is removed in finally on every
        // exit.
        context.sessions.put(id, this);
        try (Socket s = socket) {
            // The setting is in seconds; 0 means reads never time out.
            s.setSoTimeout(context.getInt(SettingNames.SessionTimeout, 0) * 1000);
            in = new BufferedInputStream(s.getInputStream());
            out = new BufferedOutputStream(s.getOutputStream());
            if (!context.isAllowed(s.getInetAddress()))
                sendError(1130, "HY000", "Host '" + s.getInetAddress().getHostAddress() + "' is not allowed to connect to this server");
            else if (context.sessions.size() > context.getInt(SettingNames.MaxConnections, 100))
                sendError(1040, "08004", "Too many connections");
            else if (login())
                while (command(new ExecutePacket(receive())))
                    ;
            // This also sends the error packets written above, before the socket closes.
            out.flush();
        } catch (EOFException e) {
            context.log(2, id, "client gone");
        } catch (Exception e) {
            context.log(1, id, e.toString());
        } finally {
            context.sessions.remove(id);
        }
    }

    void close() throws IOException {
        socket.close();
    }

    private boolean login() throws Exception {
        SecureRandom random = new SecureRandom();
        byte[] scramble = new byte[20];
        // Bytes from 33 to 126, so the scramble never holds a zero byte.
        for (int i = 0; i < scramble.length; i++)
            scramble[i] = (byte) (33 + random.nextInt(94));
        // Protocol 10 handshake: the scramble is split 8 + 12 around a terminator, and the
        // capabilities are sent in two 16-bit halves.
        send(new PacketWriter().int1(10).string(context.settings.getProperty("variable.version", "5.7.0-gateway"))
                .int4(id).bytes(java.util.Arrays.copyOf(scramble, 8)).int1(0).int2(CAPABILITIES).int1(charsetId)
                .int2(status(false)).int2(CAPABILITIES >>> 16).int1(21).bytes(new byte[10])
                .bytes(java.util.Arrays.copyOfRange(scramble, 8, 20)).int1(0).string(PLUGIN).toByteArray());
        out.flush();
        PacketReader r = new PacketReader(receive());
        // The client's capabilities, max packet size, charset and 23 filler bytes.
        int capabilities = r.readInt();
        r.readInt();
        // From here on, the client's charset replaces the server default.
        charsetId = r.readByte();
        r.readBytes(23);
        user = r.readString();
        // The token's framing follows the client's flags: length-encoded, one length byte, or
        // zero-terminated.
        byte[] token = (capabilities & 0x200000) != 0 ? r.readLengthBytes()
                : (capabilities & 0x8000) != 0 ? r.readBytes(r.readByte()) : r.readString().getBytes();
        if ((capabilities & 0x8) != 0 && r.remaining() > 0)
            r.readString(); // the database: the driver connection has one
        // The client's plugin differs, so an auth switch is sent with the same scramble; the whole
        // reply packet is the token.
        if ((capabilities & 0x80000) != 0 && r.remaining() > 0 && !r.readString().equals(PLUGIN)) {
            send(new PacketWriter().int1(0xFE).string(PLUGIN).bytes(scramble).int1(0).toByteArray());
            out.flush();
            token = receive();
        }
        UserAccount account = context.users.findUser(user);
        // An unknown user and a wrong password get the same error.
        if (account == null || !account.checkPassword(scramble, token)) {
            sendError(1045, "28000", "Access denied for user '" + user + "'@'" + socket.getInetAddress().getHostAddress()
                    + "' (using password: " + (token.length > 0 ? "YES" : "NO") + ")");
            return false;
        }
        sendOk(0, 0, status(false), 0, "");
        out.flush();
        return true;
    }

    private boolean command(ExecutePacket packet) throws Exception {
        int command = packet.getCommand();
        context.log(3, id, ExecutePacket.getCommandName(command) + " " + (command == 3 ? packet.getText(charsetId) : ""));
        try {
            switch (command) {
                case 1: // COM_QUIT
                    return false;
                case 2: // COM_INIT_DB: the driver connection has one database
                    check(CommandType.USE);
                    sendOk(0, 0, status(false), 0, "");
                    break;
                case 3: // COM_QUERY
                    query(packet.getText(charsetId));
                    break;
                case 14: // COM_PING
                    sendOk(0, 0, status(false), 0, "");
                    break;
                case 22: // COM_STMT_PREPARE
                    prepare(packet.getText(charsetId));
                    break;
                case 23: { // COM_STMT_EXECUTE
                    ResultDescriptor entry = statements.get(packet.getStatementId());
                    // An unknown id reaches the executor without a privilege check.
                    if (entry != null)
                        check(entry.statement.getCommand());
                    executor.execute(packet).write(this);
                    break;
                }
                case 24: // COM_STMT_SEND_LONG_DATA: no response, even for an error
                    try {
                        longData.execute(packet).write(this);
                    } catch (Exception e) {
                        context.log(1, id, e.toString());
                    }
                    break;
                case 25: // COM_STMT_CLOSE: no response
                    statements.remove(packet.getStatementId());
                    break;
                case 26: { // COM_STMT_RESET: drop the long data sent so far
                    ResultDescriptor entry = statements.get(packet.getStatementId());
                    if (entry == null)
                        throw new ConnectionException("Connection", ErrorMessages.format("No prepared SQL statement."));
                    // A fresh array sized to the parameters drops every value sent so far.
                    entry.parameterValues = new Object[entry.parameters.length];
                    sendOk(0, 0, status(false), 0, "");
                    break;
                }
                default:
                    sendError(1047, "08S01", "Unknown command");
            }
        } catch (Exception e) {
            context.log(2, id, e.toString());
            // Any failure becomes an ERR packet and the session goes on. Codes below 1000 become
            // 1105, and a missing SQLState becomes HY000.
            SQLException se = e instanceof SQLException ? (SQLException) e : null;
            sendError(se != null && se.getErrorCode() >= 1000 ? se.getErrorCode() : 1105,
                    se != null && se.getSQLState() != null ? se.getSQLState() : "HY000", String.valueOf(e.getMessage()));
        }
        // Flushed after every command, including those that send no response.
        out.flush();
        return true;
    }

    /** Refuses a command the user lacks the privilege for. */
    private void check(CommandType command) throws Exception {
        if (!context.privileges.hasPrivilege(user, command))
            throw new SQLException(command + " command denied to user '" + user + "'@'"
                    + socket.getInetAddress().getHostAddress() + "'", "42000", 1142);
    }

    private void query(String sql) throws Exception {
        StatementInfo statement = new StatementInfo(sql);
        Matcher variables = SELECT_VARIABLES.matcher(sql);
        // Variable selects need SELECT_VARIABLE rather than the SELECT privilege.
        if (variables.matches()) {
            check(CommandType.SELECT_VARIABLE);
            selectVariables(variables.group(1).split("\\s*,\\s*"));
            return;
        }
        CommandType command = statement.getCommand();
        // No check here: set() checks only global assignments.
        if (command == CommandType.SET) {
            set(statement.getTokens());
            return;
        }
        check(command);
        ParsedStatement parsed = SqlParser.parse(statement);
        new Preprocessor(null, true).process(parsed.getBody(), null);
        DriverStatement run = new DriverStatement(context.getJdbc(), parsed.getSql());
        ResultData data = run.execute();
        // Null data means no result set; the update count goes into the OK packet.
        if (data == null) {
            sendOk(run.getUpdateCount(), 0, status(false), 0, "");
            return;
        }
        FieldDescriptor[] columns;
        try {
            // If the columns cannot be built, the data is closed here; otherwise the cursor takes
            // it over.
            columns = ColumnFactory.createColumns(data, getOptions());
        } catch (Exception e) {
            data.close();
            throw e;
        }
        new QueryResponse(context, this, new ResultCursor(sql, columns, data), false).write(this);
    }

    /** SELECT @@x, @@global.x, @@session.x: the values of the session's cube, through SystemVariableFunction. */
    private void selectVariables(String[] items) throws Exception {
        FieldDescriptor[] columns = new FieldDescriptor[items.length];
        Object[] values = new Object[items.length];
        SystemVariableFunction function = new SystemVariableFunction(context);
        for (int i = 0; i < items.length; i++) {
            String[] item = items[i].split("(?i)\\s+AS\\s+"); // @@x [AS label]
            // Without a prefix the scope is SESSION. Any prefix other than GLOBAL, LOCAL included,
            // also means SESSION.
            String name = item[0].substring(2), scope = "SESSION";
            int dot = name.indexOf('.');
            if (dot > 0) {
                scope = name.substring(0, dot).equalsIgnoreCase("GLOBAL") ? "GLOBAL" : "SESSION";
                name = name.substring(dot + 1);
            }
            values[i] = function.evaluate(new Object[] { name, scope, String.valueOf(id) });
            if (values[i] == null)
                throw new SQLException("Unknown system variable '" + name + "'", "HY000", 1193);
            // The label is the AS name, or the whole @@ item when there is none.
            columns[i] = new FieldDescriptor("", item[item.length - 1], item[item.length - 1], "VARCHAR", "", charsetId, 0, 253, 0, 0);
        }
        ResultCursor.writeHeader(this, columns, status(false));
        send(ResultCursor.row(columns, values, false));
        sendEof(status(false));
    }

    /**
     * SET [GLOBAL|SESSION] x = v, SET @@global.x = v, ...: the cube's variables; a value other than a literal is kept
     * as its text. Other SETs (NAMES …) are taken as they are. As in MySQL, only a global variable needs the SET privilege.
     */
    private void set(List<String> tokens) throws Exception {
        List<Matcher> assignments = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        int start = 0, depth = 0;
        // Assignments start after the first SET token.
        while (!tokens.get(start).equalsIgnoreCase("SET"))
            start++;
        for (String t : tokens.subList(start + 1, tokens.size())) {
            // Commas and semicolons inside parentheses stay in the value; splitting happens only
            // at depth 0.
            depth += t.equals("(") ? 1 : t.equals(")") ? -1 : 0;
            if (depth == 0 && (t.equals(",") || t.equals(";"))) {
                assignments.add(ASSIGNMENT.matcher(part.toString()));
                part.setLength(0);
            } else
                part.append(t);
        }
        assignments.add(ASSIGNMENT.matcher(part.toString()));
        // Pieces that are not assignments, such as NAMES, are dropped without error.
        assignments.removeIf(m -> !m.matches());
        // All global privilege checks run before any assignment, so a denied statement changes
        // nothing.
        for (Matcher m : assignments)
            if ("GLOBAL".equalsIgnoreCase(m.group(1) != null ? m.group(1) : m.group(2)))
                check(CommandType.SET);
        for (Matcher m : assignments) {
            String value = m.group(4);
            // Only a matching outer quote pair is removed; a single-character value is kept.
            if (value.length() > 1 && (value.startsWith("'") || value.startsWith("\"")))
                value = value.substring(1, value.length() - 1);
            ("GLOBAL".equalsIgnoreCase(m.group(1) != null ? m.group(1) : m.group(2)) ? cube.global : cube.session).put(m.group(3), value);
        }
        sendOk(0, 0, status(false), 0, "");
    }

    private void prepare(String sql) throws Exception {
        check(new StatementInfo(sql).getCommand());
        ResultDescriptor entry = statements.create(StatementInfo.prepare(sql, context.getJdbc()), charsetId);
        // The prepare OK: status 0, statement id, column count, parameter count, filler, and 0
        // warnings.
        send(new PacketWriter().int1(0).int4(entry.id).int2(entry.columns.length).int2(entry.parameters.length)
                .int1(0).int2(0).toByteArray());
        for (FieldDescriptor[] definitions : new FieldDescriptor[][] { entry.parameters, entry.columns }) {
            for (FieldDescriptor d : definitions)
                send(d.encode());
            // An EOF follows only a non-empty list of definitions.
            if (definitions.length > 0)
                sendEof(status(false));
        }
    }

    /** Reads one packet, joining the pieces of a payload of 16 MB or more. */
    byte[] receive() throws IOException {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        int length;
        do {
            byte[] header = in.readNBytes(4);
            if (header.length < 4)
                throw new EOFException();
            // A 3-byte little-endian length. 0xFFFFFF (16777215) means another piece follows, so a
            // payload of exactly that size ends with an empty piece.
            length = (header[0] & 0xFF) | (header[1] & 0xFF) << 8 | (header[2] & 0xFF) << 16;
            sequence = (header[3] + 1) & 0xFF;
            byte[] body = in.readNBytes(length);
            if (body.length < length)
                throw new EOFException();
            payload.write(body);
        } while (length == 0xFFFFFF);
        return payload.toByteArray();
    }

    /** Writes one packet, in pieces of less than 16 MB. */
    void send(byte[] payload) throws IOException {
        int offset = 0, length;
        do {
            // A piece of 0xFFFFFF bytes is always followed by another, so a 16777215-byte payload
            // is sent as a full piece plus an empty one. An empty payload is sent as one empty
            // packet.
            length = Math.min(payload.length - offset, 0xFFFFFF);
            out.write(new byte[] { (byte) length, (byte) (length >> 8), (byte) (length >> 16), (byte) sequence++ });
            out.write(payload, offset, length);
            offset += length;
        } while (length == 0xFFFFFF);
    }

    void sendOk(long affectedRows, long insertId, int status, int warnings, String message) throws IOException {
        send(new PacketWriter().int1(0).length(affectedRows).length(insertId).int2(status).int2(warnings)
                .bytes(message.getBytes(getCharset())).toByteArray());
    }

    void sendEof(int status) throws IOException {
        send(new PacketWriter().int1(0xFE).int2(0).int2(status).toByteArray());
    }

    void sendError(int code, String sqlState, String message) throws IOException {
        // The message is preceded by a '#' marker and the five-character SQLState.
        send(new PacketWriter().int1(0xFF).int2(code).bytes(("#" + sqlState + message).getBytes(getCharset())).toByteArray());
    }
}
