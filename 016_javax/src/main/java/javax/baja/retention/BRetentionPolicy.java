package javax.baja.retention;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A rule that decides which retainables of a domain are kept: executing it disposes of the
 * others.
 */
@NiagaraType
public abstract class BRetentionPolicy
  extends BStruct
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRetentionPolicy.class);

  /** Disposes of the domain's retainables that the policy does not keep. */
  public abstract void executePolicy(BIRetentionPolicyDomain domain);

  /** The domain's retainables, newest first by last modified time (those without one last). */
  protected static List<BIRetainable> newestFirst(BIRetentionPolicyDomain domain)
  {
    List<BIRetainable> result = new ArrayList<>();
    // Nulls are dropped here, so neither the comparator nor dispose ever sees one.
    for (BIRetainable r : domain.getRetainables()) if (r != null) result.add(r);
    // Comparing b to a reverses the natural order, which puts the latest time first.
    result.sort((a, b) -> lastModified(b).compareTo(lastModified(a)));
    return result;
  }

  protected static BAbsTime lastModified(BIRetainable r)
  {
    // A retainable without a last modified time gets BAbsTime.NULL, and it sorts and ages as that
    // value.
    return r instanceof BILastModifiedRetainable ? ((BILastModifiedRetainable)r).getLastModified() : BAbsTime.NULL;
  }

  /** Disposes of the retainable; a failure is logged and the policy goes on. */
  protected static void dispose(BIRetainable r)
  {
    // Only a RuntimeException is caught, so one failing retainable does not stop the rest. An
    // Error still propagates.
    try
    {
      r.dispose();
    }
    catch (RuntimeException e)
    {
      Logger.getLogger("retention").log(Level.WARNING, "Cannot dispose of " + r, e);
    }
  }
}
