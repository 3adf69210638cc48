package ZenvoZo;

/** A cursor over the rows of a result; RowCursor adds paging. */
public interface CursorBase {
}
