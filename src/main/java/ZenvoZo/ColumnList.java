package ZenvoZo;

import java.util.ArrayList;

/** A list of columns, parameters or other statement items. */
public class ColumnList<T> extends ArrayList<T> {
    public ColumnList() {
    }

    public ColumnList(int capacity) {
        super(capacity);
    }
}
