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
  extends BINavNode, BISpaceNode, javax.baja.security.BIProtected
{
  BHistoryId getId();

  BHistoryConfig getConfig();
  /** The type of the history's records. */
  default javax.baja.util.BTypeSpec getRecordType() { return getConfig().getRecordType(); }
  /** The history's name as shown. */
  default String getDisplayName(javax.baja.sys.Context cx) { return getId().getHistoryDisplayName(); }
  /** What the user of the context may do with the history; everything without a user. */
  default javax.baja.security.BPermissions getPermissions(javax.baja.sys.Context cx)
  {
    // Without a context or user nothing is withheld; otherwise the user's permissions for this
    // history decide.
    return cx == null || cx.getUser() == null ? javax.baja.security.BPermissions.all : cx.getUser().getPermissionsFor(this);
  }
  /** Lets go of the history; it holds nothing by default. */
  default void close() {}

  Type TYPE = Sys.loadType(BIHistory.class);
}
