package javax.baja.alarm;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.naming.BOrdList;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BStruct;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

/**
 * BAlarmRecord is one alarm: its source and class, the source state it reports, and its
 * acknowledgement state. One record follows an alarm from its raising through its return to
 * normal and its acknowledgement, kept under the same uuid.
 */
@NiagaraType
public class BAlarmRecord
  extends BStruct
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property timestamp = newProperty(0, BAbsTime.NULL, null);
  public BAbsTime getTimestamp() { return (BAbsTime)get(timestamp); }
  public void setTimestamp(BAbsTime v) { set(timestamp, v, null); }

  public static final Property uuid = newProperty(0, BUuid.DEFAULT, null);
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

  public static final Property source = newProperty(0, BOrdList.DEFAULT, null);
  public BOrdList getSource() { return (BOrdList)get(source); }
  public void setSource(BOrdList v) { set(source, v, null); }

  public static final Property alarmClass = newProperty(0, "", null);
  public String getAlarmClass() { return getString(alarmClass); }
  public void setAlarmClass(String v) { setString(alarmClass, v, null); }

  public static final Property priority = newProperty(0, 255, null);
  public int getPriority() { return getInt(priority); }
  public void setPriority(int v) { setInt(priority, v, null); }

  public static final Property normalTime = newProperty(0, BAbsTime.NULL, null);
  public BAbsTime getNormalTime() { return (BAbsTime)get(normalTime); }
  public void setNormalTime(BAbsTime v) { set(normalTime, v, null); }

  public static final Property ackTime = newProperty(0, BAbsTime.NULL, null);
  public BAbsTime getAckTime() { return (BAbsTime)get(ackTime); }
  public void setAckTime(BAbsTime v) { set(ackTime, v, null); }

  public static final Property user = newProperty(0, "", null);
  public String getUser() { return getString(user); }
  public void setUser(String v) { setString(user, v, null); }

  public static final Property alarmData = newProperty(0, BFacets.NULL, null);
  public BFacets getAlarmData() { return (BFacets)get(alarmData); }
  public void setAlarmData(BFacets v) { set(alarmData, v, null); }

  public static final Property alarmTransition = newProperty(0, BSourceState.offnormal, null);
  public BSourceState getAlarmTransition() { return (BSourceState)get(alarmTransition); }
  public void setAlarmTransition(BSourceState v) { set(alarmTransition, v, null); }

  public static final Property lastUpdate = newProperty(0, BAbsTime.NULL, null);
  public BAbsTime getLastUpdate() { return (BAbsTime)get(lastUpdate); }
  public void setLastUpdate(BAbsTime v) { set(lastUpdate, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmRecord.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  /**
   * A new alarm with a fresh uuid, stamped now.
   */
  public BAlarmRecord()
  {
    // Each record made this way gets a new uuid from BUuid.make.
    this(BUuid.make());
  }

  public BAlarmRecord(BUuid id)
  {
    setUuid(id);
    // A DEFAULT uuid leaves timestamp and lastUpdate null. Any other uuid stamps both with the
    // same current time.
    if (!id.equals(BUuid.DEFAULT))
    {
      BAbsTime now = BAbsTime.now();
      setTimestamp(now);
      setLastUpdate(now);
    }
  }

////////////////////////////////////////////////////////////////
// State
////////////////////////////////////////////////////////////////

  public boolean isNormal() { return getSourceState() == BSourceState.normal; }

  public boolean isAcknowledged() { return getAckState() == BAckState.acked; }

  public boolean isAckPending() { return getAckState() == BAckState.ackPending; }

  /**
   * An alarm stays open until it is both acknowledged and back to normal.
   */
  public boolean isOpen() { return !(isAcknowledged() && isNormal()); }

  /**
   * True for the raising of an alarm: a source state other than normal that no operator has
   * acknowledged yet.
   */
  public boolean isAlarm() { return !isNormal() && getAckTime().isNull(); }

  /**
   * Stamp the acknowledgement by the named user. The ack state is left to the caller.
   */
  public void ackAlarm(String userName)
  {
    // One time value stamps both ackTime and lastUpdate, so they match. A null user name is stored
    // as empty text.
    BAbsTime now = BAbsTime.now();
    setAckTime(now);
    setUser(userName == null ? "" : userName);
    setLastUpdate(now);
  }

////////////////////////////////////////////////////////////////
// Alarm data
////////////////////////////////////////////////////////////////

  public void addAlarmFacet(String key, javax.baja.data.BIDataValue value)
  {
    // The facets are set back as a new value rather than changed in place, so the alarmData
    // property change fires.
    setAlarmData(BFacets.make(getAlarmData(), key, value));
  }

  public BObject getAlarmFacet(String key)
  {
    // Null when the key is absent.
    return getAlarmData().get(key);
  }

  /** The value of the source when it alarmed, from the alarm data; null when not given. */
  public BObject getAlarmValue() { return getAlarmFacet("alarmValue"); }

  /**
   * The alarm data fields the alarm subsystem itself writes.
   */
  public static String[] getAlarmDataFields()
  {
    // Cloned so that callers cannot change the shared field list.
    return ALARM_DATA_FIELDS.clone();
  }

  /**
   * True when the field holds a plain value that can be put into formatted text.
   */
  public boolean isAlarmDataFieldFormat(String key)
  {
    // False for an absent key, since null is not a BSimple.
    return getAlarmData().get(key) instanceof BSimple;
  }

////////////////////////////////////////////////////////////////
// Encoding
////////////////////////////////////////////////////////////////

  /**
   * Identifies the binary layout written by write(); it changes when the properties change.
   */
  public int getSerialVersionId()
  {
    // This is a hash of the property names in declaration order, built as in List.hashCode.
    // Renaming, adding, removing or reordering a property changes it; changing a property's type
    // does not. For example, names "a","b" give 31*(31*1+97)+98 = 4066. Overflow wraps silently.
    int h = 1;
    for (Property p : getFrozenPropertiesArray())
      h = 31 * h + p.getName().hashCode();
    return h;
  }

  /**
   * Write every property in declaration order.
   */
  public void write(DataOutput out, Context cx)
    throws IOException
  {
    // Only the frozen properties are written, with no names or types. Every value must be a
    // BSimple, or the cast throws ClassCastException.
    for (Property p : getFrozenPropertiesArray())
      ((BSimple)get(p)).encode(out);
  }

  /**
   * Read the properties written by write(), returning this record.
   */
  public BAlarmRecord read(DataInput in, Context cx)
    throws IOException
  {
    // Each value is decoded through the property's current value, in the same order as write. The
    // stream must therefore come from a record with the same serial version id.
    for (Property p : getFrozenPropertiesArray())
      set(p, (BSimple)((BSimple)get(p)).decode(in), null);
    return this;
  }

  public String toSummaryString()
  {
    return getUuid() + " " + getTimestamp() + " " + getSource() + " " + getAlarmClass() + " " +
      getSourceState().getTag() + " " + getAckState().getTag();
  }

  public String toString(Context cx)
  {
    return toSummaryString();
  }

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  /** Context of records written to and read from an alarm database file. */
  public static final Context ALARM_STORE_CX = new BasicContext(BFacets.make("alarmStore", BBoolean.TRUE));

  /** Context of records written to and read from data recovery. */
  public static final Context DATA_RECOVERY_CX = new BasicContext(BFacets.make("dataRecovery", BBoolean.TRUE));

  /** Facets for showing alarm timestamps. */
  public static final BFacets TIMESTAMP_FACETS = BFacets.make(BFacets.SHOW_SECONDS, BBoolean.TRUE, BFacets.SHOW_MILLISECONDS, BBoolean.TRUE);

  public static final String MSG_TEXT = "msgText";
  public static final String SOURCE_NAME = "sourceName";
  public static final String NOTES = "notes";
  public static final String INSTRUCTIONS = "instructions";

  /**
   * The escalation key is listed, so the escalation level counts as data the alarm subsystem
   * writes.
   */
  private static final String[] ALARM_DATA_FIELDS = {
    MSG_TEXT, SOURCE_NAME, NOTES, INSTRUCTIONS, "status", "presentValue", "numericValue",
    "alarmValue", "highLimit", "lowLimit", "deadband", "TimeZone", BAlarmClass.ESCALATED
  };

  /** The alarm data value of the key as text, formatted in the context; empty when absent. */
  public String getFormattedAlarmDataValue(String key, Context cx)
  {
    BObject v = getAlarmData().get(key);
    // An absent key gives empty text, never "null".
    return v == null ? "" : v.toString(cx);
  }
}
