package ZenvoZo;

/** An EC point or EdDSA public key, as held in a BIT STRING. */
class EcPointBitString extends Asn1Value {
    EcPointBitString(byte[] point) { super(3); l = point; }
}
