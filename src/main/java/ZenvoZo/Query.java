/*
 * Pairs the token positions of a statement's parameter markers with its result columns. Both lists
 * are held as passed, not copied.
 */
package ZenvoZo;

import java.util.List;

/** A statement's parameter markers (token positions) and result columns. */
class Query {
    private final List<Integer> parameters;
    private final ColumnList<ColumnInfo> columns;

    Query(List<Integer> parameters, ColumnList<ColumnInfo> columns) {
        this.parameters = parameters;
        this.columns = columns;
    }

    List<Integer> getParameters() {
        return parameters;
    }

    ColumnList<ColumnInfo> getColumns() {
        return columns;
    }
}
