package javax.baja.alarm;

import com.tridium.alarm.db.BAckPendingAlarmTable;
import com.tridium.alarm.db.BAlarmDbQueryResult;
import com.tridium.alarm.db.BOpenAlarmTable;

import java.io.IOException;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.bql.BIRelational;
import javax.baja.bql.BqlQuery;
import javax.baja.bql.Queryable;
import javax.baja.category.BCategoryMask;
import javax.baja.category.BICategorizable;
import javax.baja.collection.BITable;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAlarmDatabase stores the station's alarm records. It is opened by the alarm service and read
 * and written through connections; BQL queries see its records through the tables "openAlarms"
 * and "ackPendingAlarms", or all of them when no table is named.
 */
@NiagaraType
public abstract class BAlarmDatabase
  extends BComponent
  implements BIRelational, Queryable, BICategorizable
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmDatabase.class);

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  /**
   * A connection for the user of the context; a null context is the station itself.
   */
  public abstract AlarmDbConnection getDbConnection(Context cx);

  /**
   * Apply a change of one property of the alarm service's database configuration.
   */
  public abstract void updateConfig(BAlarmDbConfig config, Property p)
    throws AlarmException;

  protected BAlarmService getAlarmService()
  {
    return (BAlarmService)Sys.getService(BAlarmService.TYPE);
  }

  /**
   * The alarm archive that goes with this database, if there is one.
   */
  protected Optional<BAlarmArchive> getAlarmArchive()
  {
    return getAlarmService().getAlarmArchive();
  }

  public BCategoryMask getCategoryMask() { return BCategoryMask.NULL; }

  public BCategoryMask getAppliedCategoryMask() { return BCategoryMask.NULL; }

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

  public final synchronized void open()
    throws IOException
  {
    // Opening twice does nothing; open is set only after doOpen succeeds, so a failed open leaves
    // the database closed and a later call retries.
    if (open) return;
    doOpen();
    open = true;
  }

  /** Writes pending records, then closes the database. */
  public final synchronized void close()
  {
    if (!open) return;
    // A flush failure is logged, not thrown, so close still marks the database closed and calls
    // doClose.
    try { doFlush(); }
    catch (Exception e) { log.log(Level.SEVERE, "Cannot flush alarm database", e); }
    // Cleared before doClose, so flush and save called meanwhile skip the database.
    open = false;
    doClose();
  }

  /**
   * Not synchronized: flush and save do nothing on a closed database, and rely on the volatile
   * flag to see it.
   */
  public final void flush()
    throws IOException
  {
    if (open) doFlush();
  }

  public final void save()
    throws IOException
  {
    if (open) doSave();
  }

  public boolean isOpen() { return open; }

  /**
   * Throws the unchecked AlarmException, so callers need not declare it.
   */
  protected synchronized void assertOpen()
  {
    if (!open) throw new AlarmException("Alarm database is not open");
  }

  public void doOpen() throws IOException {}
  public void doFlush() throws IOException {}
  public void doSave() throws IOException {}
  public void doClose() {}

////////////////////////////////////////////////////////////////
// BQL
////////////////////////////////////////////////////////////////

  public BITable getRelation(String id, Context cx)
  {
    // A new table on every call; any other id gives null.
    if (id.equals(OPEN_ALARMS)) return new BOpenAlarmTable(this);
    if (id.equals(ACK_PENDING_ALARMS)) return new BAckPendingAlarmTable(this);
    return null;
  }

  public BObject bqlQuery(OrdTarget base, OrdQuery query)
  {
    // The query must be a BQL query; any other kind fails the cast.
    return new BAlarmDbQueryResult(this, (BqlQuery)query);
  }

  public static final String OPEN_ALARMS = "openAlarms";
  public static final String ACK_PENDING_ALARMS = "ackPendingAlarms";

  public static final Logger log = Logger.getLogger("alarm.database");

  /**
   * Volatile so isOpen, flush and save see a change made under the lock without taking it.
   */
  private volatile boolean open;

  /** A connection to the records of this database, as an alarm space. */
  public AlarmSpaceConnection getConnection(Context cx)
  {
    // The same connection getDbConnection gives, seen through the narrower alarm space interface.
    return getDbConnection(cx);
  }
}
