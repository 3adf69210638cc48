package ZenvoZo;

public class QueryExecutor
{
  private QueryNode query;
  private QueryEngine executor;
  private TableName params;

  public QueryExecutor(QueryEngine executor, QueryNode query, TableName params)
  {
    this.query = query;
    this.params = params;
    this.executor = executor;
  }

  public ResultData execute(NullPaddedList projection, int max) throws Exception
  {
    if (Debug.enabled)
      System.out.println("*** Executing mocked query *** " + this.query);

    return this.executor.executeQuery(this.query, projection, max, null, this.params);
  }
}
