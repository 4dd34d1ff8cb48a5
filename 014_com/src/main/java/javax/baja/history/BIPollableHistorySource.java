package javax.baja.history;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIPollableHistorySource is a history source that polls its value only while clients watch its
 * history: each watcher adds one to its count and takes it off again.
 */
@NiagaraType
public interface BIPollableHistorySource
  extends BInterface
{
  Type TYPE = Sys.loadType(BIPollableHistorySource.class);

  /** Adds the change, plus or minus, to the count of clients watching the history. */
  void updateHistorySubscriptionCount(int change);
}
