/*
 * Thin wrapper that forwards every reading, writing, column-count and escaping call to a single
 * DelimitedReaderCore built from the input URI. The wrapper adds only constructor and charset
 * defaults, so cursor state such as the current record, raw text and line lives in the core.
 * peekRecord, nextRecord and skipRecord all act on that one shared cursor.
 */
package ZenvoZo;

public final class DelimitedTextStream {
	
	final private DelimitedReaderCore reader;


	public DelimitedTextStream(String inputUri) {
		// When no escape character is given, a backslash is used.
		this(inputUri, Character.valueOf('\\'));
	}
	
	/**
	 * The core is created once here and owned for the stream's lifetime. Its methods are reached
	 * only through this wrapper.
	 */
	public DelimitedTextStream(String inputUri, Character escapeCharacter) {
		reader = new DelimitedReaderCore(inputUri, escapeCharacter);
	}
	
	public boolean hasMore() {
		return reader.hasMore();
	}
	
	public Row nextRecord() throws Exception {
		return reader.nextRecord();
	}
	
	public Row peekRecord() throws Exception {
		return reader.peekRecord();
	}
	
	public Row nextFields() throws Exception {
		return reader.nextFields();
	}
	
    public Exception checkField(String columnName) throws Exception {
        return reader.checkField(columnName);
    }
	
	public void writeField(String value) throws Exception {
		reader.writeField(value);
	}

	public void writeRecord(String value) throws Exception {
		reader.writeRecord(value);
	}
	
	public int columnCount() throws Exception {
		return reader.columnCount();
	}
	
	public void setColumnCount(int columnCount) {
		reader.setColumnCount(columnCount);
	}

	public Row currentRecord() {
		return reader.currentRecord();
	}
	
	public String currentRaw() {
		return reader.currentRaw();
	}

	public String currentLine() {
		return reader.currentLine();
	}
	
	public void skipRecord() throws Exception {
		reader.skipRecord();
	}

	/**
	 * The one-argument escape helpers use Charsets.DEFAULT; they keep no stream state.
	 */
	public static String escapeRecord(Value record) {
		return escapeRecord(record, Charsets.DEFAULT);
	}
	
	public static String escapeRecord(Value record, Charsets charset) {
		return DelimitedReaderCore.escapeRecord(record, charset);
	}
	
	public static String escapeRow(Row record) {
		return escapeRow(record, Charsets.DEFAULT);
	}
	
	public static String escapeRow(Row row, Charsets charset) {
		return DelimitedReaderCore.escapeRow(row, charset);
	}
}
