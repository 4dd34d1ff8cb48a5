// Stand-in for the host framework's status bits value (the framework core is absent).
package javax.baja.status;

import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BStatus
  extends BSimple
  implements BIStatus
{
  public static final int DISABLED = 0x01;
  public static final int FAULT = 0x02;
  public static final int DOWN = 0x04;
  public static final int ALARM = 0x08;
  public static final int STALE = 0x10;
  public static final int OVERRIDDEN = 0x20;
  public static final int NULL = 0x40;
  public static final int UNACKED_ALARM = 0x80;
  private static final String[] NAMES = { "disabled", "fault", "down", "alarm", "stale", "overridden", "null", "unackedAlarm" };

  public static final BStatus ok = new BStatus(0, BFacets.NULL);
  public static final BStatus disabled = new BStatus(DISABLED, BFacets.NULL);
  public static final BStatus fault = new BStatus(FAULT, BFacets.NULL);
  public static final BStatus down = new BStatus(DOWN, BFacets.NULL);
  public static final BStatus alarm = new BStatus(ALARM, BFacets.NULL);
  public static final BStatus stale = new BStatus(STALE, BFacets.NULL);
  public static final BStatus overridden = new BStatus(OVERRIDDEN, BFacets.NULL);
  public static final BStatus nullStatus = new BStatus(NULL, BFacets.NULL);
  public static final BStatus unackedAlarm = new BStatus(UNACKED_ALARM, BFacets.NULL);
  public static final BStatus DEFAULT = ok;

  /** The name of a status flag bit ("disabled", "fault", ...). */
  public String getTag(int bit)
  {
    String[] tags = { "disabled", "fault", "down", "alarm", "stale", "overridden", "null", "unackedAlarm" };
    return tags[Integer.numberOfTrailingZeros(bit)];
  }

  /** The name of a status with no flag set. */
  public String getEmptyTag() { return "ok"; }

  /** The bits of a status flag's name ("fault", "down", ...); 0 for "ok". */
  public int tagToOrdinal(String tag)
  {
    String[] tags = { "disabled", "fault", "down", "alarm", "stale", "overridden", "null", "unackedAlarm" };
    for (int i = 0; i < tags.length; i++) if (tags[i].equals(tag)) return 1 << i;
    if ("ok".equals(tag)) return 0;
    throw new IllegalArgumentException(tag);
  }

  public static BStatus make(int bits) { return bits == 0 ? ok : new BStatus(bits, BFacets.NULL); }
  /** The int facet of the key, or def. */
  public int geti(String key, int def) { return facets.geti(key, def); }

  public static BStatus make(int bits, BFacets facets) { return new BStatus(bits, facets == null ? BFacets.NULL : facets); }
  public static BStatus make(BStatus s, int bits, boolean on) { return make(on ? s.bits | bits : s.bits & ~bits, s.facets); }
  /** The status with one more facet, such as the reason for a null status. */
  public static BStatus make(BStatus s, String key, BObject value) { return make(s.bits, BFacets.make(s.facets, key, value)); }
  public static BStatus makeDisabled(BStatus s, boolean on) { return make(s, DISABLED, on); }
  public static BStatus makeFault(BStatus s, boolean on) { return make(s, FAULT, on); }
  public static BStatus makeDown(BStatus s, boolean on) { return make(s, DOWN, on); }
  public static BStatus makeAlarm(BStatus s, boolean on) { return make(s, ALARM, on); }
  public static BStatus makeStale(BStatus s, boolean on) { return make(s, STALE, on); }
  public static BStatus makeNull(BStatus s, boolean on) { return make(s, NULL, on); }

  private BStatus(int bits, BFacets facets)
  {
    this.bits = bits;
    this.facets = facets;
  }

  public int getBits() { return bits; }

  /** Text and background colors a status is shown with. */
  public static final javax.baja.gx.BColor disabledFg = javax.baja.gx.BColor.make(0xff808080);
  public static final javax.baja.gx.BColor disabledBg = javax.baja.gx.BColor.make(0xffd3d3d3);
  public static final javax.baja.gx.BColor faultFg = javax.baja.gx.BColor.make(0xff000000);
  public static final javax.baja.gx.BColor faultBg = javax.baja.gx.BColor.make(0xffffa500);
  public static final javax.baja.gx.BColor downFg = javax.baja.gx.BColor.make(0xff000000);
  public static final javax.baja.gx.BColor downBg = javax.baja.gx.BColor.make(0xffffff00);
  public static final javax.baja.gx.BColor alarmFg = javax.baja.gx.BColor.make(0xffffffff);
  public static final javax.baja.gx.BColor alarmBg = javax.baja.gx.BColor.make(0xffff0000);
  public static final javax.baja.gx.BColor staleFg = javax.baja.gx.BColor.make(0xff000000);
  public static final javax.baja.gx.BColor staleBg = javax.baja.gx.BColor.make(0xfff0e68c);
  public static final javax.baja.gx.BColor overriddenFg = javax.baja.gx.BColor.make(0xff000000);
  public static final javax.baja.gx.BColor overriddenBg = javax.baja.gx.BColor.make(0xffc8a2c8);
  /** The text color a status is shown with: black on the colored backgrounds, else the given default. */
  public Object getForegroundColor(Object def)
  {
    return isDisabled() || isFault() || isDown() || isStale() ? javax.baja.gx.BColor.black : def;
  }

  /** The color a status is shown with, the given default for ok and alarm. */
  public Object getBackgroundColor(Object def)
  {
    if (isDisabled()) return javax.baja.gx.BColor.make(0xffd3d3d3);
    if (isFault()) return javax.baja.gx.BColor.make(0xffffa500);
    if (isDown()) return javax.baja.gx.BColor.make(0xffffff00);
    if (isStale()) return javax.baja.gx.BColor.make(0xfff0e68c);
    return def;
  }
  /** A status is its own status. */
  public BStatus getStatus() { return this; }
  public BFacets getFacets() { return facets; }
  public boolean isOk() { return (bits & (DISABLED | FAULT | DOWN | STALE | NULL)) == 0; }
  public boolean isValid() { return (bits & (DISABLED | FAULT | DOWN | STALE | NULL)) == 0; }
  public boolean isDisabled() { return (bits & DISABLED) != 0; }
  public boolean isFault() { return (bits & FAULT) != 0; }
  public boolean isDown() { return (bits & DOWN) != 0; }
  public boolean isAlarm() { return (bits & ALARM) != 0; }
  public boolean isStale() { return (bits & STALE) != 0; }
  public boolean isOverridden() { return (bits & OVERRIDDEN) != 0; }
  public boolean isNull() { return (bits & NULL) != 0; }
  public boolean isUnackedAlarm() { return (bits & UNACKED_ALARM) != 0; }
  public boolean flagsEquals(BStatus s) { return s.bits == bits; }

  public String encodeToString()
  {
    String s = Integer.toHexString(bits);
    return facets.isNull() ? s : s + ";" + facets.encode();
  }

  public BObject decodeFromString(String s) throws java.io.IOException
  {
    int semi = s.indexOf(';');
    int b = Integer.parseInt(semi < 0 ? s.trim() : s.substring(0, semi).trim(), 16);
    return semi < 0 ? make(b) : make(b, (BFacets)BFacets.NULL.decodeFromString(s.substring(semi + 1)));
  }

  /** The set flags as text. */
  public String flagsToString(Context cx) { return toString(cx); }

  public String toString(Context cx)
  {
    if (bits == 0) return "{ok}";
    StringBuilder sb = new StringBuilder("{");
    for (int i = 0; i < NAMES.length; ++i)
      if ((bits & (1 << i)) != 0) sb.append(sb.length() > 1 ? "," : "").append(NAMES[i]);
    return sb.append('}').toString();
  }

  public boolean equals(Object o) { return o instanceof BStatus && ((BStatus)o).bits == bits && ((BStatus)o).facets.equals(facets); }
  public int hashCode() { return bits; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatus.class);

  private final int bits;
  private final BFacets facets;
}
