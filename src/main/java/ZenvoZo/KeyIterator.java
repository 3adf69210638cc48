package ZenvoZo;

import java.util.Enumeration;

/** Iterates over the keys of a table. */
class KeyIterator {
    private final Enumeration keys;

    KeyIterator(Enumeration keys) { this.keys = keys; }

    boolean a() { return keys.hasMoreElements(); }
    Object b() { return keys.nextElement(); }
}
