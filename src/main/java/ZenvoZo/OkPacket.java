/*
 * Immutable values of an OK reply, which OkResponse passes to sendOk with a computed status.
 */
package ZenvoZo;

/** The content of an OK packet. */
final class OkPacket {
    final long affectedRows, insertId;
    final int warnings;
    final String message;

    OkPacket(long affectedRows, long insertId, int warnings, String message) {
        this.affectedRows = affectedRows;
        this.insertId = insertId;
        this.warnings = warnings;
        this.message = message;
    }
}
