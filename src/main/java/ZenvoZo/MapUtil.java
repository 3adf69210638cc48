package ZenvoZo;

import java.util.Hashtable;

/** Hashtable and array helpers. */
class MapUtil {
    static Object a(Hashtable table, Object key) { return table.get(key); }
    static void a(Hashtable table, Object key, Object value) { table.put(key, value); }
    static KeyIterator a(Hashtable table) { return new KeyIterator(table.keys()); }
    static int b(Hashtable table) { return table.size(); }
    static void a(byte[] src, int srcOff, byte[] dst, int dstOff, int len) { System.arraycopy(src, srcOff, dst, dstOff, len); }
}
