package javax.baja.alarmOrion;

import com.tridium.alarmOrion.transactions.ResizeDatabase;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.sql.BSqlQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.AlarmException;
import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmDatabase;
import javax.baja.alarm.BAlarmDbConfig;
import javax.baja.alarm.BSourceState;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOrionAlarmDatabase keeps the alarm records of the Orion alarm service in the service's Orion
 * database. Writes are transactions that hold the exclusive access mutex, one at a time.
 */
@NiagaraType
public class BOrionAlarmDatabase
  extends BAlarmDatabase
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrionAlarmDatabase.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * Ok while the Orion database is ready.
   */
  public BStatus getStatus()
  {
    // Reports fault while the service has no database yet.
    return getOrionDatabase() == null ? BStatus.fault : BStatus.ok;
  }

  /**
   * The alarm service's Orion database, null until it is ready.
   */
  public BOrionDatabase getOrionDatabase()
  {
    // This database must belong to a BOrionAlarmService, or the cast fails.
    return ((BOrionAlarmService)getAlarmService()).getOrionDatabase();
  }

  @Override
  public AlarmDbConnection getDbConnection(Context cx)
  {
    BOrionDatabase db = getOrionDatabase();
    // Throws instead of handing out a connection without a session.
    if (db == null) throw new AlarmException("Orion alarm database is not ready");
    // Each call opens a new session, and the caller closes the connection.
    return new OrionAlarmDbConnection(this, db.createSession(cx));
  }

  /**
   * A change of the capacity trims the database to it.
   */
  @Override
  @SuppressWarnings("deprecation")
  public void updateConfig(BAlarmDbConfig config, Property p)
    throws AlarmException
  {
    // Only a change to capacity does anything. Changes to other properties are ignored.
    if (p.getName().equals("capacity")) new ResizeDatabase().run();
  }

  /**
   * Counts the records of each alarm class afresh, and stores the counts in the class.
   */
  public void recalculateAlarmClassStatistics()
  {
    // Takes the same mutex as the writes, so no append changes the counts in the middle of a
    // recount.
    synchronized (exclusiveAccessMutex)
    {
    try (OrionSession s = getOrionDatabase().createSession(null))
    {
      Map<BRef, int[]> counts = new HashMap<>();
      OrionCursor c = s.select(BSqlQuery.make(BOrionAlarmRecord.ORION_TYPE));
      while (c.next())
      {
        BOrionAlarmRecord r = (BOrionAlarmRecord)c.get();
        // Slots are 0 total, 1 unacked, 2 in alarm, 3 open. For example, an acked record still in
        // alarm adds to slots 0, 2 and 3.
        int[] n = counts.computeIfAbsent(r.getAlarmClass(), k -> new int[4]);
        boolean acked = r.getAckState().equals(BAckState.acked), normal = r.getSourceState().equals(BSourceState.normal);
        n[0]++;
        if (!acked && (!normal || r.getAckRequired())) n[1]++;
        if (!normal) n[2]++;
        // A record is open unless it is both acked and back to normal.
        if (!(acked && normal)) n[3]++;
      }
      // The classes are collected first, so no update runs while the cursor over them is open.
      List<BOrionAlarmClass> classes = new ArrayList<>();
      c = s.select(BSqlQuery.make(BOrionAlarmClass.ORION_TYPE));
      while (c.next()) classes.add((BOrionAlarmClass)c.get());
      for (BOrionAlarmClass ac : classes)
      {
        // A class with no records is reset to zeros. The lookup depends on BRef.make(ac) equalling
        // the ref stored on each record.
        int[] n = counts.getOrDefault(BRef.make(ac), new int[4]);
        ac.setTotalAlarmCount(n[0]);
        ac.setUnackedAlarmCount(n[1]);
        ac.setInAlarmCount(n[2]);
        ac.setOpenAlarmCount(n[3]);
        s.update(ac);
      }
    }
    }
  }

  /** Held by each write, so that one runs at a time. */
  public final Object exclusiveAccessMutex = new Object();
}
