package ZenvoZo;

/** A Property of an EDM structured type, read from the reader's current node. */
class EdmPropertyDef {
    private final String name;
    private final String type;
    private final boolean nullable;

    public EdmPropertyDef(String schema, EdmXmlReader reader, int position) {
        name = reader.getAttribute("Name");
        type = reader.getAttribute("Type");
        nullable = !"false".equals(reader.getAttribute("Nullable"));
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isNullable() {
        return nullable;
    }
}
