package javax.baja.history;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHistoryId names a history by the device that made it and its name
 * in that device, encoded as "/device/history".
 */
@NiagaraType
public final class BHistoryId
  extends BSimple
{
  /**
   * Both names empty; isNull checks only the history name, so any id with an empty history name
   * counts as null.
   */
  public static final BHistoryId NULL = new BHistoryId("", "");
  public static final BHistoryId DEFAULT = NULL;

  /** Parses "/device/history". */
  public static BHistoryId make(String id)
  {
    // Parsing goes through decodeFromString, so a blank string or "null" gives NULL.
    return (BHistoryId)NULL.decodeFromString(id);
  }

  public static BHistoryId make(String deviceName, String historyName)
  {
    return new BHistoryId(deviceName, historyName);
  }

  private BHistoryId(String deviceName, String historyName)
  {
    this.deviceName = deviceName;
    this.historyName = historyName;
  }

  public String getDeviceName() { return deviceName; }
  public String getHistoryName() { return historyName; }
  /** The history name as shown: unescaped from its slot-name form. */
  public String getHistoryDisplayName() { return javax.baja.naming.SlotPath.unescape(historyName); }

  /** The id of the history that the point's first history extension collects into, if it has one. */
  public static java.util.Optional<BHistoryId> getHistoryIdFromPoint(javax.baja.control.BControlPoint point)
  {
    javax.baja.history.ext.BHistoryExt[] exts = point.getChildren(javax.baja.history.ext.BHistoryExt.class);
    // Only the first history extension is looked at; a null id there counts as no history.
    return exts.length == 0 || exts[0].getHistoryId().isNull() ? java.util.Optional.empty() : java.util.Optional.of(exts[0].getHistoryId());
  }

  /** The full id: a shorthand id, which leaves its device out (or names it "^"), gets the station's name. */
  public BHistoryId fromShorthand(String stationName)
  {
    // Null ids and ids with a real device name come back unchanged; e.g. "^temp" in station "s1"
    // becomes "/s1/temp".
    return isNull() || !(deviceName.isEmpty() || deviceName.equals("^")) ? this : new BHistoryId(stationName, historyName);
  }

  /** The shorthand of an id of the station: its device left as "^"; ids of other devices stay as they are. */
  public BHistoryId toShorthand(String stationName)
  {
    // e.g. "/s1/temp" with station "s1" becomes "^temp".
    return !isNull() && deviceName.equals(stationName) ? new BHistoryId("^", historyName) : this;
  }

  /** True for a shorthand id ("^name"), whose device is the station it is read in. */
  public boolean isShorthand() { return deviceName.equals("^"); }

  @Override
  public boolean isNull() { return historyName.isEmpty(); }

  /** True for an id that names a history: a device and a history name. */
  public boolean isValid() { return !deviceName.isEmpty() && !historyName.isEmpty(); }

  @Override
  public String encodeToString()
  {
    // Three forms: "null", "^name" for shorthand and "/device/history"; decodeFromString reads
    // each of them back.
    return isNull() ? "null" : isShorthand() ? "^" + historyName : "/" + deviceName + "/" + historyName;
  }

  @Override
  public BObject decodeFromString(String s)
  {
    s = s.trim();
    if (s.isEmpty() || s.equals("null")) return NULL;
    // A "^" with no slash is shorthand.
    if (s.startsWith("^") && s.indexOf('/') < 0) return new BHistoryId("^", s.substring(1));
    // The leading slash is optional, and exactly one inner slash with text on both sides is
    // needed: "a/b" and "/a/b" pass, while "/a", "/a/" and "/a/b/c" throw.
    String body = s.startsWith("/") ? s.substring(1) : s;
    int sep = body.indexOf('/');
    if (sep <= 0 || sep == body.length() - 1 || body.indexOf('/', sep + 1) >= 0)
      throw new IllegalArgumentException("Invalid history id: " + s);
    return new BHistoryId(body.substring(0, sep), body.substring(sep + 1));
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryId.class);

  private final String deviceName;
  private final String historyName;
}
