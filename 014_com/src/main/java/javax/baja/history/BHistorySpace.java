package javax.baja.history;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.space.BSpace;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHistorySpace is the space that holds a set of histories.
 */
@NiagaraType
public abstract class BHistorySpace
  extends BSpace
{
  protected BHistorySpace(String name)
  {
    super(name);
  }

  public abstract HistorySpaceConnection getConnection(Context cx);

  /** The records of a history of this space from start to end, both included, as the client of cx sees them. */
  public abstract Cursor<BHistoryRecord> timeQueryCursor(BIHistory history, BAbsTime start, BAbsTime end,
                                                         boolean descending, Context cx);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistorySpace.class);
}
