// Stand-in for the host framework's time zone value (the framework core is absent).
package javax.baja.timezone;

import java.util.TimeZone;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BTimeZone
  extends BSimple
{
  public static final BTimeZone NULL = new BTimeZone(null);
  public static final BTimeZone UTC = new BTimeZone(TimeZone.getTimeZone("UTC"));
  public static final BTimeZone GMT = new BTimeZone(TimeZone.getTimeZone("GMT"));
  public static final BTimeZone DEFAULT = NULL;

  public static BTimeZone make(String id) { return id == null || id.isEmpty() || id.equals("null") ? NULL : new BTimeZone(TimeZone.getTimeZone(id)); }
  public static BTimeZone make(TimeZone tz) { return tz == null ? NULL : new BTimeZone(tz); }
  /** A zone of the id at a fixed offset from UTC, without daylight time. */
  public static BTimeZone make(String id, int utcOffset) { return new BTimeZone(new java.util.SimpleTimeZone(utcOffset, id)); }
  public static BTimeZone getLocal() { return make(TimeZone.getDefault()); }

  private BTimeZone(TimeZone tz) { this.tz = tz; }

  /** The Java zone; the null zone is the local one. */
  public TimeZone getJavaTimeZone() { return tz == null ? TimeZone.getDefault() : tz; }
  public TimeZone getTimeZone() { return getJavaTimeZone(); }
  public String getId() { return tz == null ? "null" : tz.getID(); }
  public boolean isNull() { return tz == null; }
  public int getUtcOffset() { return getJavaTimeZone().getRawOffset(); }
  /** The daylight saving shift in milliseconds, 0 for a zone without daylight time. */
  public int getDaylightAdjustment() { return getJavaTimeZone().getDSTSavings(); }
  public DstRule getDaylightStartRule() { return DstRule.of(this, true); }
  public DstRule getDaylightEndRule() { return DstRule.of(this, false); }

  public String encodeToString() { return getId(); }
  public BObject decodeFromString(String s) { return make(s); }
  public boolean equals(Object o) { return o instanceof BTimeZone && ((BTimeZone)o).getId().equals(getId()); }
  public int hashCode() { return getId().hashCode(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimeZone.class);

  private final TimeZone tz;

  /** The zone's name in the context's language, for standard or daylight time. */
  public String getDisplayName(boolean daylight, javax.baja.sys.Context cx)
  {
    return getJavaTimeZone().getDisplayName(daylight, TimeZone.LONG, locale(cx));
  }

  public String getShortDisplayName(boolean daylight, javax.baja.sys.Context cx)
  {
    return getJavaTimeZone().getDisplayName(daylight, TimeZone.SHORT, locale(cx));
  }

  private static java.util.Locale locale(javax.baja.sys.Context cx)
  {
    return cx == null || cx.getLanguage() == null ? java.util.Locale.getDefault() : new java.util.Locale(cx.getLanguage());
  }
}
