package ZenvoZo;

/** An element of a script command that expands a JSON column into rows: the path of the rows in the JSON text. */
public class CommandElement {
    final String path;

    public CommandElement(String path) {
        this.path = path;
    }

    /** The binding of a column to this element's property. */
    public PropertyBinding getProperty(ColumnInfo column) {
        return new PropertyBinding(this, column);
    }
}
