/*
 * Wraps a query node, an engine and a table; execute hands them to the engine with the caller's
 * projection and row limit, first printing the query when Debug.enabled is set.
 */
package ZenvoZo;

public class QueryExecutor
{
  private QueryNode query;
  private QueryEngine executor;
  private TableName table;

  public QueryExecutor(QueryEngine executor, QueryNode query, TableName table)
  {
    this.query = query;
    this.table = table;
    this.executor = executor;
  }

  public ResultData execute(NullPaddedList projection, int max) throws Exception
  {
    if (Debug.enabled)
      System.out.println("*** Executing mocked query *** " + this.query);

    return this.executor.executeQuery(this.query, projection, max, null, this.table);
  }
}
