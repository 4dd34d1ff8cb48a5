package javax.baja.retention;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Disposes of the retainables last modified longer than maxAge ago; those with no last modified
 * time are kept.
 */
@NiagaraType
@NiagaraProperty(name = "maxAge", type = "BRelTime", defaultValue = "BRelTime.makeDays(30)")
public class BTimeSinceLastModified
  extends BRetentionPolicy
{
  public static final Property maxAge = newProperty(0, BRelTime.makeDays(30), null);
  public BRelTime getMaxAge() { return (BRelTime)get(maxAge); }
  public void setMaxAge(BRelTime v) { set(maxAge, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimeSinceLastModified.class);

  @Override
  public void executePolicy(BIRetentionPolicyDomain domain)
  {
    // The cutoff is now minus maxAge. With 30 days, a time 31 days old goes. A time exactly at the
    // cutoff stays, because isBefore is strict.
    BAbsTime oldest = BAbsTime.now().subtract(getMaxAge());
    // The null check comes first, so a retainable without a time is kept no matter how the null
    // time compares.
    for (BIRetainable r : newestFirst(domain))
      if (!lastModified(r).isNull() && lastModified(r).isBefore(oldest)) dispose(r);
  }
}
