/*
 * Keeps ResultDescriptor objects by numeric id. create builds each one from a statement's query,
 * with one placeholder descriptor per parameter and, for a SelectQuery only, one per column. Ids
 * come from a cycling counter, and map access is locked on the map itself.
 */
package ZenvoZo;

import java.util.Hashtable;


final class ResultTable {

  private int counter;

  private Hashtable<Long, ResultDescriptor> entries;

  public ResultTable() {
    counter = 0;
    entries = new Hashtable();
  }

  public ResultDescriptor create(StatementInfo s, int charsetId) {
    ResultDescriptor rd = new ResultDescriptor();
    rd.id = nextId();
    rd.statement = s;
    int parameterCount = s.getQuery().getParameters().size();
    rd.parameters = new FieldDescriptor[parameterCount];
    for (int x = 0; x < parameterCount; ++x)
      rd.parameters[x] = new FieldDescriptor("", "", "", "?", "", charsetId, 0, 253, 128, 0);
    rd.parameterValues = new Object[parameterCount];
    rd.parameterTypes = new int[parameterCount];
    Query q = s.getQuery();
    ColumnList meta = q.getColumns();
    int columnCount = 0;
    // Non-select queries get zero columns whatever getColumns holds.
    if (q instanceof SelectQuery)
      columnCount = meta.size();
    rd.columns = new FieldDescriptor[columnCount];
    for (int i = 0; i < columnCount; ++i) {
      ColumnInfo t = (ColumnInfo) meta.get(i);
      rd.columns[i] = new FieldDescriptor("", t.getName(), t.getName(), t.getTypeName(), t.getTableName(), charsetId, 0, 253, 0, 0);
    }
    synchronized (entries) {
      // put replaces any descriptor still stored under a reused id.
      entries.put(rd.id, rd);
    }
    return rd;
  }

  public void remove(long id) {
    synchronized (entries) {
      if (entries.containsKey(id)) {
        entries.remove(id);
      }
    }
  }

  public ResultDescriptor get(long id) {
    synchronized (entries) {
      // Returns null for an unknown id.
      if (entries.containsKey(id) == true)
        return entries.get(id);
      else
        return null;
    }
  }

  /**
   * Yields 1, 2, … 999999, then 0, then 1 again; it locks this table, a different lock from
   * entries.
   */
  private synchronized long nextId() {
    if (counter >= 999999)
      counter = 0;
    else
      counter += 1;
    return counter;
  }
}
