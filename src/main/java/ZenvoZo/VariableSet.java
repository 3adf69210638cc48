/*
 * Stores system variables in a Hashtable with lowercased keys, so that get and put ignore case.
 */
package ZenvoZo;

import java.util.Hashtable;

/** System variables by name; names are case-insensitive. */
final class VariableSet extends Hashtable<String, Object> {
    @Override
    public Object get(Object name) {
        // String.valueOf lets a non-String or null name be looked up by its text.
        return super.get(String.valueOf(name).toLowerCase());
    }

    @Override
    public Object put(String name, Object value) {
        return super.put(name.toLowerCase(), value);
    }
}
