package ZenvoZo;

/** An extension to put in a certificate: OID, value and critical flag. */
class ExtensionInfo {
    private final String oid;
    private final byte[] value;
    private final boolean critical;

    /**
     * The value array is kept as given, not copied.
     */
    ExtensionInfo(String oid, byte[] value, boolean critical) { this.oid = oid; this.value = value; this.critical = critical; }

    String getOid() { return oid; }
    byte[] getValue() { return value; }
    boolean isCritical() { return critical; }
}
