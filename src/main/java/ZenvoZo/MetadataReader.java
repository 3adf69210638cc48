package ZenvoZo;

/** Reads the rows of a metadata request: runs it on its connection's provider of the table when first read. */
public class MetadataReader implements RowReader {
	private final QueryRequest request;
	private ResultData data;

	public MetadataReader(QueryRequest request) {
		this.request = request;
	}

	private ResultData data() throws Exception {
		if (data == null) {
			QueryNode select = request.getQuery().getSelect();
			data = request.getConnection().getProvider(select.getTable()).executeQuery(request, NullPaddedList.EMPTY, 0);
		}
		return data;
	}

	@Override
	public ColumnInfo[] getColumns() throws Exception {
		return data().getColumns();
	}

	@Override
	public boolean next() throws Exception {
		return data().next();
	}

	@Override
	public Object getValue(int index, int sqlType) throws Exception {
		return data().getValue(index, sqlType);
	}

	@Override
	public void close() throws Exception {
		if (data != null) data.close();
	}
}
