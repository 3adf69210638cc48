package ZenvoZo;

import java.util.ArrayList;

/** A list of strings. */
class NodeList {
    private final ArrayList<String> items = new ArrayList<>();

    void add(String item) { items.add(item); }
    /**
     * This returns a new array in insertion order; later adds do not change it.
     */
    String[] toArray() { return items.toArray(new String[0]); }
}
