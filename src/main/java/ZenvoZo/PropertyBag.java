/*
 * Stores settings keyed by PropertyKey in a HashMap, where set keeps the first value written and
 * putAll overwrites. Every typed getter goes through one lookup and checks the stored object's
 * runtime type, returning a caller-supplied or built-in default when the key is missing or holds
 * another type.
 */
package ZenvoZo;

import java.util.Enumeration;
import java.util.HashMap;

public class PropertyBag {

    private HashMap<PropertyKey, Object> values = new HashMap<PropertyKey, Object>();

    /**
     * Stores the value only if the key is not already present.
     */
    public PropertyBag set(PropertyKey key, Object value) {
    	putIfAbsent(key, value);
    	return this;
    }
    
    public String getString(PropertyKey key) {
        return getString(key, "");
    }

    public String getString(PropertyKey key, String defaultValue) {
    	Object o = lookup(key);
    	if (o instanceof String) return (String)o;
    	// A String[] value is flattened into one comma-separated string, so getString also serves
    	// list settings.
    	if (o instanceof String[]) return StringUtils.join(",", (String[])o, true);
        return defaultValue;
    }

    public String[] getStringArray(PropertyKey key) {
        return getStringArray(key, new String[0]);
    }

    public String[] getStringArray(PropertyKey key, String[] defaultValues) {
    	Object o = lookup(key);
    	// A single String is not wrapped into an array; it yields the default instead.
    	if (o instanceof String[]) return (String[])o;
        return defaultValues;
    }

    public boolean getBoolean(PropertyKey key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(PropertyKey key, boolean defaultValue) {
    	Object o = lookup(key);
    	if (o instanceof Boolean) return (Boolean)o;
        return defaultValue;
    }

    public int getInt(PropertyKey key) {
        // A missing integer reads as -1 unless the caller gives a default.
        return getInt(key, -1);
    }

    public int getInt(PropertyKey key, int defaultValue) {
    	Object o = lookup(key);
    	if (o instanceof Integer) return (Integer)o;
        return defaultValue;
    }

    public Object getObject(PropertyKey key) {
        return lookup(key);
    }

    public Object getObject(PropertyKey key, Object defaultValue) {
    	Object value = lookup(key);
    	// A key mapped to null also falls back to the default, since lookup cannot tell it from an
    	// absent key.
    	if (value == null) return defaultValue;
        return value;
    }

    public PropertyIterator iterator() {
        return new PropertyIterator(this);
    }

    public void clear() {
        values.clear();
    }

    /**
     * Copies every entry of the other bag into this one, overwriting existing keys.
     */
    public void putAll(PropertyBag other) {
    	Enumeration enumeration = StringUtils.enumerateKeys(other.values);
    	while (enumeration.hasMoreElements()) {
    		PropertyKey key = (PropertyKey)enumeration.nextElement();
    		// Calls put directly instead of set, because set would keep this bag's existing value
    		// for a shared key.
    		values.put(key, other.values.get(key));
    	}
    }

    private void putIfAbsent(PropertyKey key, Object value) {
    	if (!values.containsKey(key))
    		values.put(key, value);
    }

    private Object lookup(PropertyKey key) {
    	if (values.containsKey(key)) return values.get(key);
        return null;
    }
}
