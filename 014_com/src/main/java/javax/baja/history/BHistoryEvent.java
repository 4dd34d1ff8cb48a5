package javax.baja.history;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHistoryEvent tells of a change to the histories of a database: the id
 * says what changed, the history id which history. Events of the whole
 * database carry no history id.
 */
@NiagaraType
public class BHistoryEvent
  extends BStruct
{
  /** A history was created. */
  public static final int CREATED = 0;
  /** Records were appended to a history. */
  public static final int APPENDED = 2;
  /** The database was opened. */
  public static final int OPENED = 8;
  /** The database was closed: its connections and histories are gone. */
  public static final int CLOSED = 9;

  /**
   * The event id indexes NAMES in toString, so the codes and that array must stay in step: 2 is
   * "appended", 9 is "dbClosed".
   */
  public static final Property id = newProperty(Flags.READONLY, 0, null);
  public static final Property historyId = newProperty(Flags.READONLY, BHistoryId.NULL, null);

  public BHistoryEvent() {}

  public BHistoryEvent(int id, BHistoryId historyId)
  {
    setInt(BHistoryEvent.id, id, null);
    // A null history id leaves BHistoryId.NULL in place, which getHistoryId turns back into null.
    if (historyId != null) set(BHistoryEvent.historyId, historyId, null);
  }

  public int getId() { return getInt(id); }

  /** The history the event is about, or null for an event of the whole database. */
  public BHistoryId getHistoryId()
  {
    BHistoryId h = (BHistoryId)get(historyId);
    // The null id stands for an event of the whole database.
    return h.isNull() ? null : h;
  }

  @Override
  public Object clone() { return newCopy(true); }

  @Override
  public String toString(Context cx)
  {
    return NAMES[getId()] + (getHistoryId() == null ? "" : " " + getHistoryId());
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryEvent.class);

  /**
   * Indexed by event id; a name's position is its code, e.g. OPENED = 8 is "dbOpened".
   */
  private static final String[] NAMES = { "created", "deleted", "appended", "updated", "clearedAllRecords",
    "clearedOldRecords", "renamed", "resized", "dbOpened", "dbClosed", "dbFlushed", "dbSaved", "configChanged" };
}
