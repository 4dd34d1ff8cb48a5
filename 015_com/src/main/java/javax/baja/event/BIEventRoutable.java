package javax.baja.event;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIEventRoutable is implemented by what events pass through: the event
 * service, its sources, filters and recipients.
 */
@NiagaraType
public interface BIEventRoutable
  extends BInterface
{
  Type TYPE = Sys.loadType(BIEventRoutable.class);

  /**
   * Take an event; what passes is handed on along the routes from here.
   */
  void process(BEvent event);

  /**
   * Route what passes here on to the target; returns the target so routes chain.
   */
  BIEventRoutable routeTo(BIEventRoutable to);

  /**
   * As routeTo(to), but the route gets the name; returns the target so routes chain.
   */
  BIEventRoutable routeTo(String name, BIEventRoutable to);
}
