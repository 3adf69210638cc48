package ZenvoZo;

import java.util.Hashtable;

/** Hashtable and array helpers. */
class MapUtil {
    static Object get(Hashtable table, Object key) { return table.get(key); }
    static void put(Hashtable table, Object key, Object value) { table.put(key, value); }
    /**
     * Keys come through the table's Enumeration, in no defined order.
     */
    static KeyIterator keys(Hashtable table) { return new KeyIterator(table.keys()); }
    static int size(Hashtable table) { return table.size(); }
    static void arraycopy(byte[] src, int srcOff, byte[] dst, int dstOff, int len) { System.arraycopy(src, srcOff, dst, dstOff, len); }
}
