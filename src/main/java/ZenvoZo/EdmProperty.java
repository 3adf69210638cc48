package ZenvoZo;

/**
 * A named element of an EDM schema, read at construction: the position-th nodeName child of the reader's current
 * node (the Schema, whose Namespace is kept). The reader is left on that element.
 */
class EdmProperty {
    private final String schema;
    private final String name;

    public EdmProperty(String nodeName, EdmXmlReader reader, int position) {
        schema = reader.getAttribute("Namespace");
        String path = reader.getCurrentPath() + "/" + nodeName + "[" + position + "]";
        if (!reader.exists(path))
            throw new IllegalArgumentException("No element " + path + " in the metadata.");
        name = reader.getAttribute("Name");
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }
}
