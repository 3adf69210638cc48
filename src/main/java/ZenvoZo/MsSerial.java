package ZenvoZo;

import java.math.BigInteger;

/** A small INTEGER (versions, iteration counts). */
class MsSerial extends Asn1Value {
    int a;

    MsSerial() { super(2); }
    MsSerial(boolean optional) { super(2, optional); }

    byte[] content() { return BigInteger.valueOf(a).toByteArray(); }

    /**
     * Contents are read as signed two's complement; values beyond int range keep only their low 32
     * bits.
     */
    void readContent(byte[] content) { a = new BigInteger(content).intValue(); }
}
