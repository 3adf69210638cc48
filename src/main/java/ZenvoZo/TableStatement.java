/*
 * Represents a statement naming one table: the constructor skips the current token, parses up to
 * three name parts into a TableName, and visitors see only that TableName.
 */
package ZenvoZo;

final class TableStatement extends QueryStatement
{
	public TableStatement(final TokenStream command, final ExtractorBase extractor)
			throws Exception
	{
		super(extractor);

		command.advance();
		final String[] parts = NameParser.parseParts(command);
		table = new TableName(parts[0], parts[1], parts[2]);
		tableName = table.getTable();
	}

	/**
	 * Reached only from clone, which then fills the fields through copyFrom.
	 */
	private TableStatement()
	{
		super(null);
	}

	@Override
	public void accept(final QueryVisitor walker) throws Exception
	{
		walker.visit(table);
	}

	@Override
	public Object clone()
	{
		final TableStatement copy = new TableStatement();
		copy.copyFrom(this);
		return copy;
	}

	@Override
	protected void copyFrom(final QueryStatement other)
	{
		super.copyFrom(other);
	}
}
