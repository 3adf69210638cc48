package ZenvoZo;

import java.util.List;

/** A statement that returns rows. */
final class SelectQuery extends Query {
    /**
     * Both lists go to Query unchanged; this class adds no state.
     */
    SelectQuery(List<Integer> parameters, ColumnList<ColumnInfo> columns) {
        super(parameters, columns);
    }
}
