/*
 * Holds the fields of one column as the MySQL protocol describes it, and writes them out as a
 * ColumnDefinition41 packet through PacketWriter.
 */
package ZenvoZo;

/** A column (or parameter) definition of the MySQL protocol. */
final class FieldDescriptor {
    final String schema, name, orgName, typeName, table;
    final int charset, length, type, flags, decimals;

    FieldDescriptor(String schema, String name, String orgName, String typeName, String table, int charset, int length,
            int type, int flags, int decimals) {
        this.schema = schema;
        this.name = name;
        this.orgName = orgName;
        this.typeName = typeName;
        this.table = table;
        this.charset = charset;
        this.length = length;
        this.type = type;
        this.flags = flags;
        this.decimals = decimals;
    }

    /** The ColumnDefinition41 packet. */
    byte[] encode() {
        // Order is catalog "def", schema, table twice (table and original table), name, original
        // name, then 0x0C (length of the fixed block), charset (2 bytes), length (4), type (1),
        // flags (2), decimals (1) and two zero bytes.
        return new PacketWriter().lengthString("def").lengthString(schema).lengthString(table).lengthString(table)
                .lengthString(name).lengthString(orgName).int1(0x0C).int2(charset).int4(length).int1(type).int2(flags)
                .int1(decimals).int2(0).toByteArray();
    }
}
