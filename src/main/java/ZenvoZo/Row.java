package ZenvoZo;

/** One record of delimited text: its fields. */
public final class Row {
    private final String[] fields;

    public Row(String... fields) {
        this.fields = fields;
    }

    public int size() {
        return fields.length;
    }

    public String get(int i) {
        return fields[i];
    }
}
