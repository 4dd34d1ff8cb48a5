package javax.baja.retention;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Keeps every retainable.
 */
@NiagaraType
public class BPermanentRetentionPolicy
  extends BRetentionPolicy
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPermanentRetentionPolicy.class);

  /**
   * Empty: this policy never disposes of a retainable, whatever the domain holds.
   */
  @Override
  public void executePolicy(BIRetentionPolicyDomain domain)
  {
  }
}
