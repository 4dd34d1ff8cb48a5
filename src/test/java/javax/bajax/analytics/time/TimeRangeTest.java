package javax.bajax.analytics.time;

import static org.junit.Assert.*;

import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.time.TimeZoneConverter;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import javax.baja.sys.BAbsTime;
import javax.baja.timezone.BTimeZone;
import javax.bajax.analytics.AnalyticContext;

import org.junit.After;
import org.junit.Test;

/** Time ranges, intervals and time zones, at a fixed "now": 10 March 2024 14:20 in New York. */
public class TimeRangeTest
{
  static final ZoneId NY = ZoneId.of("America/New_York");
  static final TimeZone TZ = TimeZone.getTimeZone(NY);
  /**
   * 14:20 falls after the 02:00 change, so NOW is taken at UTC-4 (18:20 UTC).
   */
  static final long NOW = ms(2024, 3, 10, 14, 20);

  static long ms(int y, int mo, int d, int h, int mi) { return ZonedDateTime.of(y, mo, d, h, mi, 0, 0, NY).toInstant().toEpochMilli(); }

  /**
   * Resolves the named range against NOW in New York, giving start and end as epoch millis.
   */
  static long[] range(String s) { TimeRange r = BAnalyticTimeRange.make(s); return new long[] { r.getStart(NOW, TZ), r.getEnd(NOW, TZ) }; }

  /**
   * Clears the analytic context bound to the request, so the time zone set by one test does not
   * carry over to later tests on the thread.
   */
  @After
  public void unbind() { BAnalyticService.RequestContext.resetRequestLocals(); }

  @Test
  public void namedAndRelativeRangesFollowTheCalendar()
  {
    // the clocks go forward on 10 March, a day of 23 hours
    assertArrayEquals(new long[] { ms(2024, 3, 10, 0, 0), ms(2024, 3, 11, 0, 0) }, range("today"));
    // 23 hours is 82,800,000 ms, not the 86,400,000 of a normal day.
    assertEquals(23 * 3600000L, range("today")[1] - range("today")[0]);
    // Ends at today's midnight, so today is not part of the seven days.
    assertArrayEquals(new long[] { ms(2024, 3, 3, 0, 0), ms(2024, 3, 10, 0, 0) }, range("previous7days"));
    // The two-hour window 13:00 to 15:00 holds the 14:20 of NOW.
    assertArrayEquals(new long[] { ms(2024, 3, 10, 13, 0), ms(2024, 3, 10, 15, 0) }, range("current2hours"));
    // Starts at tomorrow's midnight, so today is left out.
    assertArrayEquals(new long[] { ms(2024, 3, 11, 0, 0), ms(2024, 3, 13, 0, 0) }, range("next2days"));
    assertArrayEquals(new long[] { ms(2024, 2, 1, 0, 0), ms(2024, 3, 1, 0, 0) }, range("lastMonth"));
    // Ends at NOW itself, not at a midnight.
    assertArrayEquals(new long[] { ms(2024, 1, 1, 0, 0), NOW }, range("yearToDate"));
    // Start of day shifted by -PT1H: 00:00 on 10 March less one hour gives 23:00 on 9 March.
    assertArrayEquals(new long[] { ms(2024, 3, 9, 23, 0), NOW }, range("fromDay-PT1HToNow"));
    assertArrayEquals(new String[] { "from", "Day", "-PT1H", "To", "Now" }, BAnalyticTimeRange.parseParts("fromDay-PT1HToNow"));
  }

  @Test
  public void explicitRangesRoundTripAndBadTextFails()
  {
    BAnalyticTimeRange r = BAnalyticTimeRange.make(BAbsTime.make(1000L, BTimeZone.UTC), BAbsTime.make(5000L, BTimeZone.UTC));
    BAnalyticTimeRange back = (BAnalyticTimeRange)BAnalyticTimeRange.DEFAULT.decodeFromString(r.encodeToString());
    assertEquals(r, back);
    assertArrayEquals(new long[] { 1000, 5000 }, new long[] { back.getStart(NOW, TZ), back.getEnd(NOW, TZ) });
    // Empty text gives a null range instead of throwing.
    assertTrue(BAnalyticTimeRange.make("").isNull());
    // An unknown unit must throw IllegalArgumentException.
    try { BAnalyticTimeRange.make("previous3fortnights"); fail(); }
    catch (IllegalArgumentException expected) {}
  }

  @Test
  public void intervalsStepInTheRequestTimeZone()
  {
    // The BInterval steps below take their time zone from this request context.
    BAnalyticService.RequestContext.getReqAnalyticContext().set(new AnalyticContext().setTimeZone(TZ));
    assertEquals(ms(2024, 3, 11, 0, 0), BInterval.day.next(ms(2024, 3, 10, 0, 0)));
    // 2024 is a leap year, so a month after 31 January lands on 29 February.
    assertEquals(ms(2024, 2, 29, 0, 0), BInterval.month.next(ms(2024, 1, 31, 0, 0)));
    // A quarter back from 10 March is three calendar months: 10 December.
    assertEquals(ms(2023, 12, 10, 0, 0), BInterval.quarter.previous(ms(2024, 3, 10, 0, 0)));
    // The day the clocks go forward holds 23 hours, not 24.
    assertEquals(23, BInterval.hour.count(range("today")[0], range("today")[1]));
    // 1 to 16 March is 15 days, two weeks and a part, and counts as 3.
    assertEquals(3, BInterval.week.count(ms(2024, 3, 1, 0, 0), ms(2024, 3, 16, 0, 0)));
    // six-hour intervals start on the local clock
    BAnalyticTimeRange today = BAnalyticTimeRange.today;
    // Blocks start from local midnight, so 14:20 aligns to 12:00. Blocks counted in UTC would give
    // 18:00 UTC, which is 14:00 local.
    assertEquals(ms(2024, 3, 10, 12, 0), today.alignStart(NOW, BInterval.sixHours.millis()));
    assertEquals(ms(2024, 3, 1, 0, 0), today.alignStart(NOW, BInterval.month.millis()));
  }

  @Test
  public void timeZoneConversionKeepsTheWallClock()
  {
    TimeZoneConverter c = TimeZoneConverter.make(TimeZone.getTimeZone("UTC"), TZ);
    // 08:00 UTC becomes 08:00 in New York, keeping the wall clock rather than the instant.
    assertEquals(ms(2024, 3, 10, 8, 0), c.convert(ZonedDateTime.of(2024, 3, 10, 8, 0, 0, 0, ZoneId.of("UTC")).toInstant().toEpochMilli()));
    // US/Eastern has the same rules as America/New_York, and for such a pair make gives null.
    assertNull(TimeZoneConverter.make(TZ, TimeZone.getTimeZone("US/Eastern")));
  }
}
