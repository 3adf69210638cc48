/*
 * Truncates a date or timestamp argument down to the start of a named unit, from millennium to
 * second, and returns a new DateValue. A static table maps part names to unit constants. evaluate
 * checks the arguments, reads an optional week-start day name, looks up the part and builds the
 * truncated value in one switch. Part names are lower-cased before lookup, and an unknown name
 * ends in an error rather than returning the input.
 */
package ZenvoZo;

import java.sql.Types;
import java.util.Hashtable;

public class DateTruncFunction extends Function {
   
   private static final int MILLENNIUM = 0;
   private static final int CENTURY = 1;
   private static final int DECADE = 2;
   private static final int YEAR = 3;
   private static final int QUARTER = 4;
   private static final int MONTH = 5;
   private static final int WEEK = 6;
   private static final int DAY_OF_YEAR = 7;
   private static final int HOUR = 8;
   private static final int MINUTE = 9;
   private static final int SECOND = 10;

   /**
    * Several names share one unit: "dayofyear", "weekday" and "day" all map to DAY_OF_YEAR, so
    * each keeps only the year, month and day of the date.
    */
   private static Hashtable DATE_PARTS = new Hashtable();

   static {
       DATE_PARTS.put("millennium", MILLENNIUM);
       DATE_PARTS.put("century", CENTURY);
       DATE_PARTS.put("decade", DECADE);
       DATE_PARTS.put("year", YEAR);
       DATE_PARTS.put("quarter", QUARTER);
       DATE_PARTS.put("month", MONTH);
       DATE_PARTS.put("week", WEEK);
       DATE_PARTS.put("dayofyear", DAY_OF_YEAR);
       DATE_PARTS.put("weekday", DAY_OF_YEAR);
       DATE_PARTS.put("day", DAY_OF_YEAR);
       DATE_PARTS.put("hour", HOUR);
       DATE_PARTS.put("minute", MINUTE);
       DATE_PARTS.put("second", SECOND);
   }

   public DateTruncFunction() {
       super("DATE_TRUNC2", Types.TIMESTAMP, 2, 3);
   }

   @Override
   public Object evaluate(Object[] args) throws Exception {
       checkArgs(args);
       // A null or empty part name is an error, while a null date just yields null.
       if (isNull(args[0]) || converter.asString(args[0], (String) null).length() <= 0)
           throw ErrorMessages.createException("Function",
                   "The date part cannot be null.");
       if (isNull(args[1]))
           return null;

       // Day numbers run from 0 for Sunday to 6 for Saturday; an unrecognised weekday name
       // silently keeps the Sunday default rather than failing.
       int initialDayOfWeek = 0; // sunday is the default

       if (args.length > 2 && (!isNull(args[2]))) {
           String weekdayStr = converter.asString(args[2], (String) null);
           if (StringUtils.equalsIgnoreCase(weekdayStr, "sunday"))
               initialDayOfWeek = 0;
           else if (StringUtils.equalsIgnoreCase(weekdayStr, "monday"))
               initialDayOfWeek = 1;
           else if (StringUtils.equalsIgnoreCase(weekdayStr, "tuesday"))
               initialDayOfWeek = 2;
           else if (StringUtils.equalsIgnoreCase(weekdayStr, "wednesday"))
               initialDayOfWeek = 3;
           else if (StringUtils.equalsIgnoreCase(weekdayStr, "thursday"))
               initialDayOfWeek = 4;
           else if (StringUtils.equalsIgnoreCase(weekdayStr, "friday"))
               initialDayOfWeek = 5;
           else if (StringUtils.equalsIgnoreCase(weekdayStr, "saturday"))
               initialDayOfWeek = 6;
       }

       DateValue date = converter.asDate(args[1], (DateValue) null);

       // -1 matches no case, so a name missing from the table falls through to the default branch
       // and throws.
       int datePart = -1;
       String partName = converter.asString(args[0], (String) null).toLowerCase();

       if (DATE_PARTS.containsKey(partName))
           datePart = (Integer) DATE_PARTS.get(partName.toLowerCase());

       switch (datePart) {
       case MILLENNIUM:
           // Integer division drops the lower digits of a positive year: 2024 gives 1000 * 2 =
           // 2000, then January 1.
           int millennium = 1000 * (date.getYear() / 1000);
           return new DateValue(millennium, 1, 1);
       case CENTURY:
           int century = 100 * (date.getYear() / 100);
           return new DateValue(century, 1, 1);
       case DECADE:
           int decade = 10 * (date.getYear() / 10);
           return new DateValue(decade, 1, 1);
       case YEAR:
           return new DateValue(date.getYear(), 1, 1);
       case QUARTER:
           // Zero-based quarter index: month 8 gives (8 - 1) / 3 = 2, so the result starts in
           // month 2 * 3 + 1 = 7.
           int quarter = (date.getMonth() - 1) / 3;
           return new DateValue(date.getYear(), quarter * 3 + 1, 1);
       case MONTH:
           return new DateValue(date.getYear(), date.getMonth(), 1);
       case WEEK:
           int dayOfWeek = date.getDayOfWeek();
           int daysOffset = 0;
           // daysOffset counts back to the most recent week start and stays 0 when the day numbers
           // match. With Monday (1) as start and a day of 4 it is 3; with Friday (5) as start and
           // a day of 2 it is 2 - 5 + 7 = 4.
           if (dayOfWeek > initialDayOfWeek)
               daysOffset = dayOfWeek - initialDayOfWeek;
           else if (dayOfWeek < initialDayOfWeek)
               daysOffset = dayOfWeek - initialDayOfWeek + 7;

           // The shift is applied to a fresh value built from the date's fields, so addDays does
           // not change the converted input.
           DateValue dow = new DateValue(date.getYear(), date.getMonth(), date.getDay());
           dow.addDays(-daysOffset);
           return dow;
       case DAY_OF_YEAR:
           return new DateValue(date.getYear(), date.getMonth(), date.getDay());
       case HOUR:
           // Hour, minute and second truncation keep every field up to that unit and set the
           // smaller ones to zero.
           return new DateValue(date.getYear(), date.getMonth(), date.getDay(), date.getHour(),
                   0, 0);
       case MINUTE:
           return new DateValue(date.getYear(), date.getMonth(), date.getDay(), date.getHour(),
                   date.getMinute(), 0);
       case SECOND:
           return new DateValue(date.getYear(), date.getMonth(), date.getDay(), date.getHour(),
                   date.getMinute(), date.getSecond());
       default:
           throw ErrorMessages.createException("Function",
                   "Invalid date-part string.");
       }
   }
}
