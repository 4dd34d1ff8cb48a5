package javax.baja.history;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCollectionInterval is how often a history collects: irregularly (on change), or at a fixed
 * interval, encoded as "irregular" or the interval's milliseconds.
 */
@NiagaraType
public final class BCollectionInterval
  extends BSimple
{
  /**
   * A null interval marks an irregular history; make(null) gives one too.
   */
  public static final BCollectionInterval IRREGULAR = new BCollectionInterval(null);
  public static final BCollectionInterval DEFAULT = IRREGULAR;

  public static BCollectionInterval make(BRelTime interval)
  {
    return new BCollectionInterval(interval);
  }

  private BCollectionInterval(BRelTime interval) { this.interval = interval; }

  public boolean isIrregular() { return interval == null; }

  /** The collection interval; the default time for an irregular history. */
  public BRelTime getInterval() { return interval == null ? BRelTime.DEFAULT : interval; }

  @Override
  public String encodeToString()
  {
    return isIrregular() ? "irregular" : interval.encodeToString();
  }

  @Override
  public BObject decodeFromString(String s)
  {
    s = s.trim();
    // Any text but "irregular" is parsed as a BRelTime, which fails on text it does not read.
    return s.equals("irregular") ? IRREGULAR : make((BRelTime)BRelTime.DEFAULT.decodeFromString(s));
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCollectionInterval.class);

  private final BRelTime interval;
}
