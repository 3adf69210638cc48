/*
 * Collects items in insertion order, keeping only the first item added under each key; keys equal
 * apart from letter case count as one.
 */
package ZenvoZo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CaseInsensitiveUniqueList<T>
{
    private static final Object PRESENT = new Object();

    private Map<String, Object> keys = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
    private List<T> items = new ArrayList<T>();

    public void addUnique(String key, T item) {
        // A second add under "Key" after "key" is dropped, because the map compares
        // case-insensitively.
        if (!this.keys.containsKey(key)) {
            this.keys.put(key, PRESENT);
            this.items.add(item);
        }
    }

    public List<T> getItems()
    {
        return this.items;
    }
}
