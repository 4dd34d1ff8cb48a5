package javax.baja.history;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BFullPolicy defines what to do when a log is full.
 * The two values are <b>stop</b> or <b>roll</b>.
 *
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("stop"),
    @Range("roll")
  }
)
public final class BFullPolicy
  extends BFrozenEnum
{

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////
  
  /** Get the BFullPolicy with the given ordinal. */
  public static BFullPolicy make(int ordinal)
  {
    // Passing false makes an unknown ordinal resolve through the range lookup without the checked
    // variant; any range value is reached through the stop singleton.
    return (BFullPolicy)stop.getRange().get(ordinal, false);
  }

  /** Get the BFullPolicy with the given string key. */
  public static BFullPolicy make(String tag)
  {
    // The tag must match a range entry, either "stop" or "roll".
    return (BFullPolicy)stop.getRange().get(tag);
  }

////////////////////////////////////////////////////////////////
// Enumeration
////////////////////////////////////////////////////////////////

  /** Ordinal constant for stop */
  public static final int STOP = 0;

  /** Singleton for stop */
  public static final BFullPolicy stop = new BFullPolicy(STOP);

  /** Ordinal constant for roll */
  public static final int ROLL = 1;

  /** Singleton for roll */
  public static final BFullPolicy roll = new BFullPolicy(ROLL);

  /** Private constructor for singletons. */
  private BFullPolicy(int ordinal) { super(ordinal); }

  /** Default value. */
  public static final BFullPolicy DEFAULT = stop;
  @Override
  public Type getType() { return TYPE; }

  /** Type for this class. */
  public static final Type TYPE = Sys.loadType(BFullPolicy.class);

}
