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
  /** What a user of the context may do with the history; everything by default. */
  default javax.baja.security.BPermissions getPermissions(javax.baja.sys.Context cx) { return javax.baja.security.BPermissions.all; }
  /** Lets go of the history; it holds nothing by default. */
  default void close() {}

  Type TYPE = Sys.loadType(BIHistory.class);
}
