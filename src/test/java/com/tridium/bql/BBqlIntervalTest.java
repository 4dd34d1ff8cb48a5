package com.tridium.bql;

import static org.junit.Assert.assertEquals;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;
import javax.baja.sys.BRelTime;

import org.junit.Test;

public class BBqlIntervalTest
{
  /** Months added or taken across the year's end carry into the year; "ms" counts milliseconds. */
  @Test
  public void monthsCarryIntoTheYearAndMsIsMillis()
  {
    BAbsTime nov = BAbsTime.make(2023, BMonth.november, 15, 12, 0);
    // 15 November plus 2 months is 15 January 2024, and 15 February 2024 minus 3 months is 15
    // November 2023.
    assertEquals(BAbsTime.make(2024, BMonth.january, 15, 12, 0), BBqlInterval.make("2 months").addTo(nov));
    BAbsTime feb = BAbsTime.make(2024, BMonth.february, 15, 12, 0);
    assertEquals(BAbsTime.make(2023, BMonth.november, 15, 12, 0), BBqlInterval.make("3 months").subtractFrom(feb));
    // 250ms means 250 milliseconds, the same as a BRelTime of 250.
    assertEquals(nov.add(BRelTime.make(250)), BBqlInterval.make("250ms").addTo(nov));
  }
}
