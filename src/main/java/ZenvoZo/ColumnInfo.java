package ZenvoZo;

/** A column of a result. */
public class ColumnInfo {
}
