// Stand-in for the host framework's weekday enum (the framework core is absent).
package javax.baja.sys;

import java.util.Calendar;
import java.util.Locale;

public final class BWeekday
  extends BFrozenEnum
{
  public static final int SUNDAY = 0, MONDAY = 1, TUESDAY = 2, WEDNESDAY = 3, THURSDAY = 4, FRIDAY = 5, SATURDAY = 6;

  public static final BWeekday sunday = new BWeekday(SUNDAY);
  public static final BWeekday monday = new BWeekday(MONDAY);
  public static final BWeekday tuesday = new BWeekday(TUESDAY);
  public static final BWeekday wednesday = new BWeekday(WEDNESDAY);
  public static final BWeekday thursday = new BWeekday(THURSDAY);
  public static final BWeekday friday = new BWeekday(FRIDAY);
  public static final BWeekday saturday = new BWeekday(SATURDAY);
  public static final BWeekday DEFAULT = sunday;

  public static BWeekday make(int ordinal) { return (BWeekday)sunday.getRange().get(ordinal, false); }
  public static BWeekday make(String tag) { return (BWeekday)sunday.getRange().get(tag); }

  /**
   * Ignores the context; the framework's class follows the context's locale.
   */
  public static BWeekday getFirstDayOfWeek(Context cx)
  {
    return make(Calendar.getInstance(Locale.getDefault()).getFirstDayOfWeek() - 1);
  }

  private BWeekday(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWeekday.class);
}
