/*
 * Walks PropertyKey.values() with an index that is kept on the next key whose bag value is
 * non-null. Because of that, hasNext is only a bounds check.
 */
package ZenvoZo;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Iterates the keys that have a value in a PropertyBag, in PropertyKey order. */
public class PropertyIterator implements Iterator<PropertyKey> {
    private final PropertyBag bag;
    private final PropertyKey[] keys = PropertyKey.values();
    private int next;

    public PropertyIterator(PropertyBag bag) {
        this.bag = bag;
        // Advancing in the constructor makes hasNext correct before the first next call; an empty
        // bag starts exhausted.
        skip();
    }

    private void skip() {
        while (next < keys.length && bag.getObject(keys[next]) == null) next++;
    }

    @Override
    public boolean hasNext() {
        return next < keys.length;
    }

    @Override
    public PropertyKey next() {
        if (!hasNext()) throw new NoSuchElementException();
        PropertyKey key = keys[next++];
        // Skipping right after taking a key keeps the index ready for the following hasNext.
        skip();
        return key;
    }
}
