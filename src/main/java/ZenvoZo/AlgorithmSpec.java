package ZenvoZo;

/** An AlgorithmIdentifier: the OID {@code a} and its parameters {@code b} (NULL unless set). */
class AlgorithmSpec extends Asn1Value {
    ObjectId a = new ObjectId();
    Asn1Value b = new Asn1Value(5, true);

    /**
     * Present by default, so a NULL is written. On reading, parameters of any tag are taken.
     */
    AlgorithmSpec() { super(0x30); b.n = true; }

    Asn1Value[] components() { return new Asn1Value[]{a, b}; }
}
