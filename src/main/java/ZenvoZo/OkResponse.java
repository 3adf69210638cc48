package ZenvoZo;

/** An OK packet; with no content, nothing is sent (a command the protocol answers with silence). */
final class OkResponse extends ResponseMessage {
    private final OkPacket packet;
    private final boolean moreResults;

    OkResponse() {
        this(null, null, false);
    }

    OkResponse(ConnectionInfo connection, OkPacket packet, boolean moreResults) {
        this.packet = packet;
        this.moreResults = moreResults;
    }

    @Override
    void write(ConnectionInfo out) throws Exception {
        if (packet != null)
            out.sendOk(packet.affectedRows, packet.insertId, out.status(moreResults), packet.warnings, packet.message);
    }
}
