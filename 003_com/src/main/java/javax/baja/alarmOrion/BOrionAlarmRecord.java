package javax.baja.alarmOrion;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.orion.annotations.NiagaraOrionType;
import com.tridium.orion.sql.PropertyValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmDatabase;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BSourceState;
import javax.baja.data.DataUtil;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

/**
 * BOrionAlarmRecord is an alarm record stored in an Orion database: the record's fields and a
 * reference to its alarm class. Its alarm data and its sources are rows of their own tables that
 * refer to it.
 */
@NiagaraType
@NiagaraOrionType
public class BOrionAlarmRecord
  extends BOrionObject
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property id = newProperty(Flags.READONLY, -1, ID_KEY);
  public int getId() { return getInt(id); }

  /**
   * Indexed, as records are ordered by timestamp in scans and compared by it when old records are
   * cleared.
   */
  public static final Property timestamp = newProperty(0, BAbsTime.NULL, BFacets.make("indexed", true));
  public BAbsTime getTimestamp() { return (BAbsTime)get(timestamp); }
  public void setTimestamp(BAbsTime v) { set(timestamp, v, null); }

  /**
   * Unique: a record is read, updated and cleared through its uuid.
   */
  public static final Property uuid = newProperty(0, BUuid.DEFAULT, BFacets.make(BFacets.make("unique", true), BFacets.make("width", 36)));
  public BUuid getUuid() { return (BUuid)get(uuid); }
  public void setUuid(BUuid v) { set(uuid, v, null); }

  public static final Property sourceState = newProperty(0, BSourceState.normal, null);
  public BSourceState getSourceState() { return (BSourceState)get(sourceState); }
  public void setSourceState(BSourceState v) { set(sourceState, v, null); }

  public static final Property ackState = newProperty(0, BAckState.unacked, null);
  public BAckState getAckState() { return (BAckState)get(ackState); }
  public void setAckState(BAckState v) { set(ackState, v, null); }

  public static final Property ackRequired = newProperty(0, false, null);
  public boolean getAckRequired() { return getBoolean(ackRequired); }
  public void setAckRequired(boolean v) { setBoolean(ackRequired, v, null); }

  public static final Property alarmClass = newProperty(0, BRef.NULL, null);
  public BRef getAlarmClass() { return (BRef)get(alarmClass); }
  public void setAlarmClass(BRef v) { set(alarmClass, v, null); }

  public static final Property priority = newProperty(0, 255, null);
  public int getPriority() { return getInt(priority); }
  public void setPriority(int v) { setInt(priority, v, null); }

  public static final Property normalTime = newProperty(0, BAbsTime.NULL, null);
  public BAbsTime getNormalTime() { return (BAbsTime)get(normalTime); }
  public void setNormalTime(BAbsTime v) { set(normalTime, v, null); }

  public static final Property ackTime = newProperty(0, BAbsTime.NULL, null);
  public BAbsTime getAckTime() { return (BAbsTime)get(ackTime); }
  public void setAckTime(BAbsTime v) { set(ackTime, v, null); }

  public static final Property userAccount = newProperty(0, "", null);
  public String getUserAccount() { return getString(userAccount); }
  public void setUserAccount(String v) { setString(userAccount, v, null); }

  public static final Property alarmTransition = newProperty(0, BSourceState.offnormal, null);
  public BSourceState getAlarmTransition() { return (BSourceState)get(alarmTransition); }
  public void setAlarmTransition(BSourceState v) { set(alarmTransition, v, null); }

  public static final Property lastUpdate = newProperty(0, BAbsTime.NULL, null);
  public BAbsTime getLastUpdate() { return (BAbsTime)get(lastUpdate); }
  public void setLastUpdate(BAbsTime v) { set(lastUpdate, v, null); }

  @Override
  public Type getType() { return getTypeFromSpace(TYPE); }
  public static final Type TYPE = Sys.loadType(BOrionAlarmRecord.class);
  public static final OrionType ORION_TYPE = (OrionType)TYPE;

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public BOrionAlarmClass resolveAlarmClass(OrionSession session)
  {
    return (BOrionAlarmClass)getAlarmClass().getTarget(session);
  }

  /**
   * The name of the record's alarm class.
   */
  public String getAlarmClass(OrionSession session)
  {
    // Reads the alarm class row through the session on every call.
    return resolveAlarmClass(session).getAlarmClass();
  }

  /**
   * The record's sources, in their order.
   */
  public BOrdList getSource(OrionSession session)
  {
    List<BOrd> ords = new ArrayList<>();
    // Selects this record's order rows. Each row is then resolved to its shared source row to get
    // the ord, so every source costs one more read.
    OrionCursor c = session.select(BOrionAlarmSourceOrder.ORION_TYPE, new PropertyValue(BOrionAlarmSourceOrder.alarm, BRef.make(this)));
    while (c.next())
    {
      ords.add(((BOrionAlarmSourceOrder)c.get()).resolveAlarmSource(session).getSource());
    }
    // A record with no source rows gives an empty list.
    return BOrdList.make(ords.toArray(new BOrd[0]));
  }

  /**
   * The record's alarm data; a value that cannot be read is left out.
   */
  public BFacets getAlarmData(OrionSession session)
  {
    List<String> keys = new ArrayList<>();
    List<BObject> values = new ArrayList<>();
    OrionCursor c = session.select(BOrionAlarmFacetValue.ORION_TYPE, new PropertyValue(BOrionAlarmFacetValue.alarm, BRef.make(this)));
    while (c.next())
    {
      BOrionAlarmFacetValue f = (BOrionAlarmFacetValue)c.get();
      // The value is unmarshalled before its key is added. If it fails, neither is added, so keys
      // and values stay the same length and stay paired by index.
      try
      {
        values.add(DataUtil.unmarshal(f.getValue()));
        keys.add(f.resolveFacetName(session).getFacetName());
      }
      catch (IOException e)
      {
        // Logged with the record's uuid; the loop goes on with the next value.
        BAlarmDatabase.log.log(Level.WARNING, "Cannot read alarm facet of " + getUuid(), e);
      }
    }
    // Keys and values pair up by index. A record with no stored values gives empty facets.
    return BFacets.make(keys.toArray(new String[0]), values.toArray(new BObject[0]));
  }

  /**
   * The stored alarm as an alarm record.
   */
  public BAlarmRecord getAlarmRecord(OrionSession session)
  {
    // The uuid goes in through the constructor; the other fields are copied after it.
    BAlarmRecord r = new BAlarmRecord(getUuid());
    r.setTimestamp(getTimestamp());
    r.setSourceState(getSourceState());
    r.setAckState(getAckState());
    r.setAckRequired(getAckRequired());
    // Stores the class name, not the reference, so this reads the alarm class row.
    r.setAlarmClass(getAlarmClass(session));
    r.setPriority(getPriority());
    r.setNormalTime(getNormalTime());
    r.setAckTime(getAckTime());
    r.setUser(getUserAccount());
    r.setAlarmTransition(getAlarmTransition());
    r.setLastUpdate(getLastUpdate());
    // Sources and alarm data come from their own tables, so each of these runs a select on the
    // session.
    r.setSource(getSource(session));
    r.setAlarmData(getAlarmData(session));
    return r;
  }
}
