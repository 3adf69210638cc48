package ZenvoZo;

/** A NavigationProperty of an EDM entity type, read from the reader's current node; its target is Type (or ToRole). */
class EdmNavigationProperty {
    private final String name;
    private final String type;

    public EdmNavigationProperty(String schema, EdmXmlReader reader, int position) {
        name = reader.getAttribute("Name");
        String t = reader.getAttribute("Type");
        type = t.isEmpty() ? reader.getAttribute("ToRole") : t;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
