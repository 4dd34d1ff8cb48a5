package javax.baja.weather.advisory;

import static org.junit.Assert.*;

import org.junit.Test;

public class AdvisoryEnumsTest
{
  /** Each tag keeps its ordinal and survives the string encoding both ways. */
  @Test
  public void tagsOrdinalsAndEncoding() throws Exception
  {
    String[] sev = { "extreme", "severe", "moderate", "minor", "unknown" };
    for (int i = 0; i < sev.length; ++i)
    {
      BAdvisorySeverity s = BAdvisorySeverity.make(i);
      assertEquals(sev[i], s.getTag());
      assertSame(s, BAdvisorySeverity.make(sev[i]));
      assertSame(s, BAdvisorySeverity.DEFAULT.decodeFromString(s.encodeToString()));
    }
    String[] urg = { "immediate", "expected", "future", "past", "unknown" };
    for (int i = 0; i < urg.length; ++i)
    {
      BAdvisoryUrgency u = BAdvisoryUrgency.make(urg[i]);
      assertEquals(i, u.getOrdinal());
      assertSame(u, BAdvisoryUrgency.DEFAULT.decodeFromString(u.encodeToString()));
    }
    assertSame(BAdvisorySeverity.extreme, BAdvisorySeverity.DEFAULT);
  }

  /** An ordinal outside the range is refused rather than made into a new value. */
  @Test(expected = RuntimeException.class)
  public void ordinalOutsideRangeIsRefused()
  {
    BAdvisorySeverity.make(5);
  }
}
