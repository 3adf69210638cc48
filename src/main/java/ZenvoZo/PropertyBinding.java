package ZenvoZo;

/** A column bound to a property of a command element. */
public final class PropertyBinding {
    public final CommandElement element;
    public final ColumnInfo column;

    public PropertyBinding(CommandElement element, ColumnInfo column) {
        this.element = element;
        this.column = column;
    }
}
