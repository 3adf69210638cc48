/*
 * Gives the NEXT_N_QUARTERS bounds as DATETIME values: midnight on the first day of the next
 * calendar quarter, and the same point count quarters later, each read from the current clock and
 * formatted by the context's date formatter.
 */
package ZenvoZo;

class NextQuartersFunction extends RelativeDateFunction {
  public NextQuartersFunction(ExecutionContext c) {
    super(c);
  }

  @Override
  public String getName() {
    return "NEXT_N_QUARTERS";
  }

  @Override
  public Value getStartDate() {
    DateValue now = new DateValue();
    // In May (month 5), (5-1)%3 is 1, so 2 months are added, giving July 1; in March one month is
    // added, giving April 1.
    now.addMonths(3 - (now.getMonth() - 1) % 3);
    now = new DateValue(now.getYear(), now.getMonth(), 1, 0, 0, 0);
    return new Value(ValueType.DATETIME,
        context.getDateFormatter().format(now));
  }

  @Override
  public Value getEndDate() {
    DateValue now = new DateValue();
    // Adds count more quarters; May with count 2 adds 8 months, giving January 1 of the next year.
    now.addMonths(3 - (now.getMonth() - 1) % 3 + 3 * count);
    now = new DateValue(now.getYear(), now.getMonth(), 1, 0, 0, 0);
    return new Value(ValueType.DATETIME,
        context.getDateFormatter().format(now));
  }
}
