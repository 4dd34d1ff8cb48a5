package javax.baja.history.db;

import javax.baja.history.BHistorySpace;
import javax.baja.history.HistorySpaceConnection;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHistoryDatabase is a history space that stores its histories and
 * takes new ones and new records.
 */
@NiagaraType
public abstract class BHistoryDatabase
  extends BHistorySpace
{
  protected BHistoryDatabase(String name)
  {
    super(name);
  }

  public abstract HistoryDatabaseConnection getDbConnection(Context cx);

  /** Is the database open for use. */
  public abstract boolean isOpen();

  public void removeHistoryEventListener(javax.baja.history.HistoryEventListener l) { listeners.remove(l); }

  /** Hears the events of this database. */
  public void addHistoryEventListener(javax.baja.history.HistoryEventListener l) { listeners.add(l); }

  /** Tells the listeners of an event. */
  protected void fireHistoryEvent(javax.baja.history.BHistoryEvent event)
  {
    // Listeners run in turn on the firing thread; one that throws keeps the rest from hearing the
    // event.
    for (javax.baja.history.HistoryEventListener l : listeners) l.historyEvent(event);
  }

  /**
   * Copy-on-write, so listeners can be added or removed while an event is being fired; each fire
   * walks a snapshot.
   */
  private final java.util.List<javax.baja.history.HistoryEventListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

  @Override
  public HistorySpaceConnection getConnection(Context cx)
  {
    // Every space connection of a database is its read-write database connection.
    return getDbConnection(cx);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryDatabase.class);
}
