/*
 * Contract for mapping a single column, or producing mapped ConnectionParams arrays.
 */
package ZenvoZo;

public interface ColumnMapper
{
	void mapColumn(String s, ConnectionParams connectionparams, ColumnInfo icolumninfo);

	ConnectionParams[] mapColumns(String s, ConnectionParams connectionparams);
}
