/*
 * Writes a result set to a ConnectionInfo as a series of packets: the column count, one definition
 * per column and an EOF, then one packet per row, then a closing EOF. Rows are sent as text unless
 * setPrepared(true) was called, in which case they are binary. writeHeader and row are static and
 * use no cursor state.
 */
package ZenvoZo;

import java.nio.charset.StandardCharsets;

/** Sends a result set: column count, column definitions, EOF, the rows (text, or binary for a prepared statement), EOF. */
final class ResultCursor {
    private final String sql;
    private final FieldDescriptor[] columns;
    private final ResultData data;
    private boolean prepared;

    ResultCursor(String sql, FieldDescriptor[] columns, ResultData data) {
        this.sql = sql;
        this.columns = columns;
        this.data = data;
    }

    void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    void write(ConnectionInfo out, int status) throws Exception {
        try {
            writeHeader(out, columns, status);
            // One array is reused for every row; each row is encoded and sent before the array is
            // filled again, so no values carry over between rows.
            Object[] values = new Object[columns.length];
            while (data.next()) {
                for (int i = 0; i < values.length; i++)
                    values[i] = data.getValue(i, 0);
                out.send(row(columns, values, prepared));
            }
            out.sendEof(status);
        } finally {
            // The data is closed even when reading or sending fails.
            data.close();
        }
    }

    static void writeHeader(ConnectionInfo out, FieldDescriptor[] columns, int status) throws Exception {
        out.send(new PacketWriter().length(columns.length).toByteArray());
        for (FieldDescriptor c : columns)
            out.send(c.encode());
        out.sendEof(status);
    }

    static byte[] row(FieldDescriptor[] columns, Object[] values, boolean binary) {
        PacketWriter w = new PacketWriter();
        // The null bitmap's bit positions are offset by 2, so it needs (columns + 9) / 8 bytes.
        // For 3 columns that is 12 / 8 = 1 byte.
        byte[] nulls = new byte[(columns.length + 9) / 8];
        if (binary)
            w.int1(0).bytes(nulls);
        for (int i = 0; i < columns.length; i++) {
            // Booleans are sent as 1 or 0.
            Object v = values[i] instanceof Boolean ? (Boolean) values[i] ? 1 : 0 : values[i];
            // A binary null sets bit (i + 2) % 8 of byte (i + 2) / 8, so column 0 sets bit 2 of
            // byte 0 and column 6 sets bit 0 of byte 1. A text null is the single byte 0xFB.
            if (v == null) {
                if (binary)
                    nulls[(i + 2) / 8] |= 1 << ((i + 2) % 8);
                else
                    w.int1(0xFB);
            } else if (binary && columns[i].type == 8)
                w.int8(v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString()));
            else if (binary && columns[i].type == 5)
                w.int8(Double.doubleToLongBits(v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(v.toString())));
            else
                w.lengthBytes(v instanceof byte[] ? (byte[]) v : v.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The bitmap was written as zeros before any value was seen, so the filled bitmap is
        // copied over them at offset 1, right after the leading 0 byte.
        byte[] b = w.toByteArray();
        if (binary)
            System.arraycopy(nulls, 0, b, 1, nulls.length);
        return b;
    }

    @Override
    public String toString() {
        return sql;
    }
}
