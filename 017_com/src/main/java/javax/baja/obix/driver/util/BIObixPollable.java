package javax.baja.obix.driver.util;

import javax.baja.driver.util.BIPollable;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Interface for something that can be polled
 */
@NiagaraType
public interface BIObixPollable extends BIPollable
{
  /**
   * Get the type
   */
  public Type TYPE = Sys.loadType(BIObixPollable.class);
  
  /**
   * Perform the poll.
   */
  public void poll();
}
