package ZenvoZo;

import java.util.Arrays;

/** A client command packet: the command byte and what follows it. */
final class ExecutePacket {
    private static final String[] NAMES = { "COM_SLEEP", "COM_QUIT", "COM_INIT_DB", "COM_QUERY", "COM_FIELD_LIST",
            "COM_CREATE_DB", "COM_DROP_DB", "COM_REFRESH", "COM_SHUTDOWN", "COM_STATISTICS", "COM_PROCESS_INFO",
            "COM_CONNECT", "COM_PROCESS_KILL", "COM_DEBUG", "COM_PING", "COM_TIME", "COM_DELAYED_INSERT",
            "COM_CHANGE_USER", "COM_BINLOG_DUMP", "COM_TABLE_DUMP", "COM_CONNECT_OUT", "COM_REGISTER_SLAVE",
            "COM_STMT_PREPARE", "COM_STMT_EXECUTE", "COM_STMT_SEND_LONG_DATA", "COM_STMT_CLOSE", "COM_STMT_RESET" };
    private final byte[] packet;

    ExecutePacket(byte[] packet) {
        this.packet = packet;
    }

    static String getCommandName(int command) {
        return command < NAMES.length ? NAMES[command] : "COM_" + command;
    }

    int getCommand() {
        return packet[0] & 0xFF;
    }

    /** The text after the command byte (COM_QUERY, COM_INIT_DB, COM_STMT_PREPARE). */
    String getText(int charsetId) {
        return BytesUtil.decode(Arrays.copyOfRange(packet, 1, packet.length), charsetId);
    }

    /** The statement id of a COM_STMT_* command. */
    long getStatementId() {
        return new PacketReader(Arrays.copyOfRange(packet, 1, 5)).readInt() & 0xFFFFFFFFL;
    }

    /** What follows the statement id. */
    byte[] getPayload() {
        return Arrays.copyOfRange(packet, 5, packet.length);
    }

    /** COM_STMT_SEND_LONG_DATA: the parameter's index, and the data. */
    int getParamId() {
        return new PacketReader(getPayload()).readShort();
    }

    byte[] getData() {
        return Arrays.copyOfRange(packet, 7, packet.length);
    }
}
