package ZenvoZo;

public interface ColumnMapper
{
	void mapColumn(String s, ConnectionParams connectionparams, ColumnMetadata icolumninfo);

	ConnectionParams[] mapColumns(String s, ConnectionParams connectionparams);
}
