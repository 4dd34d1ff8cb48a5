package javax.baja.obix.io;

import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;

/**
 * BIObixWatchable is an object that reports its own changes to a watch,
 * such as a feed: the watch hands it the uri element it was added with,
 * then asks it for its changes or for all of its state.
 */
@NiagaraType
public interface BIObixWatchable
  extends BInterface
{
  Type TYPE = Sys.loadType(BIObixWatchable.class);

  /** The href the item was added to the watch under. */
  String getWatchHref();

  /**
   * The target the watch resolves the item to, given the request context.
   */
  OrdTarget getWatchTarget(Context cx);

  /** Called when the item is added, with the WatchIn uri element (its val and any "in" child). */
  void watchInit(XElem uri, OrdTarget target);

  /** Writes what changed since the last poll. */
  void watchChanges(ObixEncoder out, Context cx);

  /** Writes the whole state. */
  void watchRefresh(ObixEncoder out, Context cx);

  /** Called when the item leaves the watch. */
  void watchCleanup();
}
