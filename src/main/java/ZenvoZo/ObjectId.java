package ZenvoZo;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

/** An OBJECT IDENTIFIER in dotted form. */
class ObjectId extends Asn1Value {
    String a = "";

    ObjectId() { super(6); }

    byte[] c() {
        String[] arcs = a.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 1; i < arcs.length; i++) {
            BigInteger v = new BigInteger(arcs[i]);
            if (i == 1) v = v.add(BigInteger.valueOf(40L * Integer.parseInt(arcs[0])));
            byte[] group = new byte[(v.bitLength() + 6) / 7 + 1];
            int last = group.length - 1;
            for (int j = last; j >= 0; j--) { group[j] = (byte) (v.intValue() & 0x7F | (j < last ? 0x80 : 0)); v = v.shiftRight(7); }
            int start = 0;
            while (start < last && group[start] == (byte) 0x80) start++;
            out.write(group, start, group.length - start);
        }
        return out.toByteArray();
    }

    void e(byte[] content) { a = text(content); }

    static String text(byte[] content) {
        StringBuilder s = new StringBuilder();
        BigInteger v = BigInteger.ZERO;
        for (byte b : content) {
            v = v.shiftLeft(7).or(BigInteger.valueOf(b & 0x7F));
            if ((b & 0x80) == 0) {
                if (s.length() == 0) {
                    int first = v.compareTo(BigInteger.valueOf(80)) >= 0 ? 2 : v.intValue() / 40;
                    s.append(first).append('.').append(v.subtract(BigInteger.valueOf(40L * first)));
                } else s.append('.').append(v);
                v = BigInteger.ZERO;
            }
        }
        return s.toString();
    }
}
