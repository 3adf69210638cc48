package ZenvoZo;

import java.util.Enumeration;

/** Iterates over the keys of a table. */
class KeyIterator {
    /**
     * This is a one-pass view: an Enumeration cannot be restarted, and nothing can be removed
     * through it.
     */
    private final Enumeration keys;

    KeyIterator(Enumeration keys) { this.keys = keys; }

    boolean hasNext() { return keys.hasMoreElements(); }
    Object next() { return keys.nextElement(); }
}
