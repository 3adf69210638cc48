/*
 * Turns one parameter of a binary-protocol execute packet into a Java value, choosing how to read
 * it by its type code. Integers are widened to long and FLOAT to double. Date and time values
 * become text, BLOB types stay as bytes, and anything else is decoded as text using the given
 * charset.
 */
package ZenvoZo;

import java.nio.charset.Charset;

/** Reads one parameter value of the binary protocol (COM_STMT_EXECUTE) by its MySQL type. */
final class ValueDecoder {
    private ValueDecoder() {
    }

    static Object decode(int type, PacketReader reader, Charset charset) {
        switch (type) {
            case 6: return null; // NULL
            // The cast to byte sign-extends, so a byte of 0xFF becomes -1L.
            case 1: return (long) (byte) reader.readByte(); // TINY
            case 2: case 13: return (long) (short) reader.readShort(); // SHORT, YEAR
            case 3: case 9: return (long) reader.readInt(); // LONG, INT24
            case 8: return reader.readLong(); // LONGLONG
            case 4: return (double) Float.intBitsToFloat(reader.readInt()); // FLOAT
            case 5: return Double.longBitsToDouble(reader.readLong()); // DOUBLE
            case 7: case 10: case 12: { // TIMESTAMP, DATE, DATETIME
                // A length byte comes before the date value. Its fields are the year as a short,
                // followed by one byte each for month, day, hour, minute and second, and then
                // microseconds.
                PacketReader r = new PacketReader(reader.readBytes(reader.readByte()));
                int[] f = new int[6];
                // Fields that the length leaves out stay 0. A 4-byte value therefore reads as
                // midnight on that date.
                for (int i = 0; i < 6 && r.remaining() > 0; i++)
                    f[i] = i == 0 ? r.readShort() : r.readByte();
                String s = String.format("%04d-%02d-%02d", f[0], f[1], f[2]);
                if (type != 10)
                    s += String.format(" %02d:%02d:%02d", f[3], f[4], f[5]) + (r.remaining() > 0 ? String.format(".%06d", r.readInt()) : "");
                return s;
            }
            case 11: { // TIME
                PacketReader r = new PacketReader(reader.readBytes(reader.readByte()));
                if (r.remaining() == 0)
                    return "00:00:00";
                String sign = r.readByte() == 1 ? "-" : "";
                // Whole days are folded into the hours, so 1 day and 2 hours prints as 26:mm:ss.
                long hours = r.readInt() * 24L + r.readByte();
                return sign + String.format("%02d:%02d:%02d", hours, r.readByte(), r.readByte())
                        + (r.remaining() > 0 ? String.format(".%06d", r.readInt()) : "");
            }
            case 249: case 250: case 251: case 252: return reader.readLengthBytes(); // BLOBs
            default: return new String(reader.readLengthBytes(), charset); // strings, decimals, JSON, BIT
        }
    }
}
