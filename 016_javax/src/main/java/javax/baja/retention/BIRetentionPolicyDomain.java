package javax.baja.retention;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.IterableCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * What a retention policy is applied to: the retainables it holds.
 */
@NiagaraType
public interface BIRetentionPolicyDomain
  extends BInterface
{
  Type TYPE = Sys.loadType(BIRetentionPolicyDomain.class);

  /**
   * newestFirst reads this cursor once per execution and skips null entries.
   */
  IterableCursor<? extends BIRetainable> getRetainables();
}
