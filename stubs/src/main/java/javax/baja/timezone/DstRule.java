// Stand-in for the host framework's daylight saving rule (the framework core is absent): when in the year a zone's daylight time starts or ends, from the zone's java.time rules.
package javax.baja.timezone;

import java.time.LocalTime;
import java.time.ZoneId;
import java.time.zone.ZoneOffsetTransitionRule;
import java.time.zone.ZoneOffsetTransitionRule.TimeDefinition;

import javax.baja.sys.BMonth;
import javax.baja.sys.BTime;
import javax.baja.sys.BWeekday;

public final class DstRule
{
  /** The day is a day of the month. */
  public static final int DAY_OF_MONTH = 0;
  /** The day is the first weekday on or after the day of the month. */
  public static final int WEEKDAY_ON_OR_AFTER = 1;
  /** The day is the last weekday on or before the day of the month. */
  public static final int WEEKDAY_ON_OR_BEFORE = 2;

  /** The zone's rule that starts (start true) or ends its daylight time, null when it has none. */
  static DstRule of(BTimeZone tz, boolean start)
  {
    if (tz.isNull()) return null;
    for (ZoneOffsetTransitionRule r : ZoneId.of(tz.getId()).getRules().getTransitionRules())
    {
      boolean gains = r.getOffsetAfter().getTotalSeconds() > r.getOffsetBefore().getTotalSeconds();
      if (gains == start) return new DstRule(r);
    }
    return null;
  }

  /** The rule with its time as wall clock time in the zone; which is 0 for a start rule, 1 for an end rule. */
  public static DstRule getWallTimeRule(DstRule rule, int which, BTimeZone tz)
  {
    if (rule == null || rule.rule.getTimeDefinition() == TimeDefinition.WALL) return rule;
    DstRule wall = new DstRule(rule.rule);
    int shift = rule.rule.getTimeDefinition() == TimeDefinition.UTC
      ? rule.rule.getOffsetBefore().getTotalSeconds()
      : rule.rule.getOffsetBefore().getTotalSeconds() - rule.rule.getStandardOffset().getTotalSeconds();
    wall.time = wall.time.plusSeconds(shift);
    return wall;
  }

  private DstRule(ZoneOffsetTransitionRule rule)
  {
    this.rule = rule;
    this.time = rule.isMidnightEndOfDay() ? LocalTime.MIDNIGHT : rule.getLocalTime();
  }

  public BTime getTime() { return BTime.make(time.getHour(), time.getMinute(), time.getSecond()); }

  public BMonth getMonth() { return BMonth.make(rule.getMonth().getValue() - 1); }

  /** The day of the month; for a day counted from the month's end, the last day it may fall on in a 31 day month. */
  public int getDay()
  {
    int d = rule.getDayOfMonthIndicator();
    return d > 0 ? d : 32 + d;
  }

  public int getDayMode()
  {
    if (rule.getDayOfWeek() == null) return DAY_OF_MONTH;
    return rule.getDayOfMonthIndicator() > 0 ? WEEKDAY_ON_OR_AFTER : WEEKDAY_ON_OR_BEFORE;
  }

  /** Which week of the month the weekday falls in, -1 for the last. */
  public int getWeek()
  {
    return rule.getDayOfMonthIndicator() < 0 ? -1 : (rule.getDayOfMonthIndicator() - 1) / 7 + 1;
  }

  public BWeekday getWeekday()
  {
    return rule.getDayOfWeek() == null ? null : BWeekday.make(rule.getDayOfWeek().getValue() % 7);
  }

  private final ZoneOffsetTransitionRule rule;
  private LocalTime time;
}
