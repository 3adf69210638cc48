package ZenvoZo;

import java.nio.charset.Charset;

final class PreparedStatementHandler extends StatementHandler {

    private final ResultTable statementCache;

    public PreparedStatementHandler(ProtocolContext context, ConnectionInfo connection, ResultTable statementCache) {
        super(context, connection);
        this.statementCache = statementCache;
    }

    @Override
    public ResponseMessage execute(ExecutePacket packet) throws Exception {
        context.log(2, connection.getId(), ExecutePacket.getCommandName(packet.getCommand()) + " " + packet.getStatementId());

        long statementID = packet.getStatementId();
        byte[] parameters = packet.getPayload();

        ResultDescriptor entry = statementCache.get(statementID);
        if (entry == null) {
            throw new ConnectionException("Connection", ErrorMessages.format("No prepared SQL statement."));
        } // if

        PacketReader reader = new PacketReader(parameters);

        int paramCount = entry.parameters.length;

        Charset charset = connection.getCharset();
        int charsetID = connection.getCharsetId();

        int[] types = entry.parameterTypes; // parameter types, kept for the executions that send none
        Object[] values = new Object[paramCount]; // parameter values

        // Skip the one-byte flags and the four-byte iteration count that come before the null
        // bitmap.
        reader.readByte();
        reader.readInt();
        if (paramCount > 0) {
            // One bit per parameter, so 9 parameters take 2 bytes.
            int nullByteCount = (paramCount + 7) / 8;
            byte[] nullFlags = reader.readBytes(nullByteCount); // null bitmap
            int sendTypes = reader.readByte(); // new parameter bound flag
            if (sendTypes == 1) {
                for (int i = 0; i < paramCount; i++) {
                    // This writes into the cached entry's array, so later executions that send no
                    // types reuse these.
                    types[i] = reader.readShort();
                    // Only the type code is kept; the top bit is cleared.
                    types[i] = types[i] & 0x7FFF;
                }
            } // if
            for (int i = 0; i < paramCount; i++) {
                int nullByte = (nullFlags[i / 8] & (1 << (i % 8))) > 0 ? 1 : 0;
                // Parameters that already hold long data have no inline value here, so nothing is
                // read for them.
                if (entry.parameterValues[i] == null) {
                    values[i] = nullByte != 0 ? null : ValueDecoder.decode(types[i], reader, charset);
                }
            } // for
        } // if

        for (int i = 0; i < paramCount; i++) {
            byte[] paramBytes = (byte[]) entry.parameterValues[i]; // get long text parameter data
            if (paramBytes != null) {
                int type = types[i];
                // Long data for these text types is appended to any inline value, decoded with the
                // connection charset. Other types keep the raw bytes.
                if (type == 15
                    || type == 253
                    || type == 254) { // long text parameter
                    Object value = values[i]; // get text parameter (if any)
                    StringBuilder builder = new StringBuilder();
                    if (value != null) {
                        builder.append((String) value);
                    } // if
                    builder.append(BytesUtil.decode(paramBytes, charsetID));
                    values[i] = builder.toString();
                } // if
                else values[i] = paramBytes; // long binary parameter
            } // if
        } // for
        entry.parameterValues = new Object[paramCount]; // long data serves one execution

        // put parameter values into parameter list
        NullPaddedList params = new NullPaddedList();
        for (int i = 0; i < paramCount; i++) {
            // Parameters are named by their 1-based position.
            params.add(new ParamDescriptor("" + (i + 1), values[i]));
        } // for

        String originalSQL = SqlParser.parse(entry.statement).getSql();

        DriverStatement resultSet = createStatement(originalSQL);

        ParsedStatement stmt = new ParsedStatement(entry.statement.getText(), entry.statement.getTokens(), StatementType.UNKNOWN);
        Preprocessor prep = new Preprocessor(null, true);
        prep.process(stmt.getBody(), null);

        stmt = resultSet.bind(stmt, params);

        ResponseMessage response;
        if (entry.statement.getKind() != StatementType.SELECT) {
            int result = resultSet.executeUpdate(stmt, params);
            response = new OkResponse(connection, new OkPacket(result, 0, 0, ""), false);
        } else {
            int metadataFlags = 0;
            ResultData resultData = resultSet.executeQuery(stmt, params, metadataFlags);
            try {
                FieldDescriptor[] columns = ColumnFactory.createColumns(resultData, connection.getOptions());
                ResultCursor resultCursor = new ResultCursor(originalSQL, columns, resultData);
                resultCursor.setPrepared(true);
                response = new QueryResponse(context, this.connection, resultCursor, false);
            } catch (Exception e) {
                if (resultData != null) {
                    try {
                        resultData.close();
                    } catch (Exception e2) {
                        // don't care
                    } // try
                } // if
                throw e;
            } // try
        } // if

        return response;
    }

}
