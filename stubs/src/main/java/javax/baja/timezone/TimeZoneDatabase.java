// Stand-in for the host framework's time zone database (the framework core is absent): the zones the Java runtime knows.
package javax.baja.timezone;

import java.util.TimeZone;

public final class TimeZoneDatabase
{
  private TimeZoneDatabase() {}

  public static String[] getAllSupportedZoneIds() { return TimeZone.getAvailableIDs(); }

  public static BTimeZone getTimeZone(String id) { return BTimeZone.make(id); }
}
