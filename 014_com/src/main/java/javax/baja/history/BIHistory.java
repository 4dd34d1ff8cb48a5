package javax.baja.history;

import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.space.BISpaceNode;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIHistory is a history in a history space: its id and its config.
 */
@NiagaraType
public interface BIHistory
  extends BINavNode, BISpaceNode
{
  BHistoryId getId();

  BHistoryConfig getConfig();

  Type TYPE = Sys.loadType(BIHistory.class);
}
