// Stand-in for the oBIX toolkit's abstime (no registry serves the toolkit): an instant with its time zone, ISO 8601 text.
package obix;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

public class Abstime
  extends Val
{
  public Abstime() { this(0); }
  public Abstime(long millis) { this(millis, TimeZone.getDefault()); }

  public Abstime(long millis, TimeZone tz)
  {
    this.millis = millis;
    this.tz = tz == null ? TimeZone.getDefault() : tz;
  }

  public String getElement() { return "abstime"; }
  public boolean isAbstime() { return true; }

  public long getMillis() { return millis; }
  public void set(long millis) { this.millis = millis; }
  public TimeZone getTimeZone() { return tz; }
  public void setTimeZone(TimeZone tz) { this.tz = tz; }

  public String encodeVal()
  {
    return OffsetDateTime.ofInstant(Instant.ofEpochMilli(millis), tz.toZoneId()).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
  }

  public void decodeVal(String s) { millis = OffsetDateTime.parse(s.trim()).toInstant().toEpochMilli(); }

  private long millis;
  private TimeZone tz;
}
