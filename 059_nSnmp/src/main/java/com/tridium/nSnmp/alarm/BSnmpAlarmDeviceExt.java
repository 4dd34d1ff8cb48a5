package com.tridium.nSnmp.alarm;

import com.tridium.nSnmp.messages.SnmpPDU;
import com.tridium.nSnmp.snmptypes.SnmpVarBind;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.driver.alarm.BAlarmDeviceExt;
import javax.baja.naming.BOrdList;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The traps of an SNMP device: each trap received becomes an alarm of the alarm class,
 * its bindings in the alarm data.
 */
@NiagaraType
public class BSnmpAlarmDeviceExt
  extends BAlarmDeviceExt
{
  public static final Property alarmClass = newProperty(0, "defaultAlarmClass", null);
  public String getAlarmClass() { return getString(alarmClass); }
  public void setAlarmClass(String v) { setString(alarmClass, v, null); }

  /**
   * Transient and read-only: it is not saved, and it is set only when a trap arrives.
   */
  public static final Property lastTrap = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getLastTrap() { return getString(lastTrap); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSnmpAlarmDeviceExt.class);

  public Type getAlarmImportType() { return BAlarmRecord.TYPE; }

  public void trapReceived(SnmpPDU pdu)
    throws Exception
  {
    StringBuilder text = new StringBuilder();
    // One slot more than the bindings: slot 0 describes the trap itself.
    String[] keys = new String[pdu.getVariableBindings().size() + 1];
    Object[] values = new Object[keys.length];
    keys[0] = "trap";
    // Only v1 traps carry enterprise, generic and specific fields; v2 traps and informs are named
    // by their kind alone.
    values[0] = BString.make(pdu.getCommand() == SnmpPDU.TRAP_V1
      ? pdu.getEnterprise() + " generic " + pdu.getGenericTrap() + " specific " + pdu.getSpecificTrap()
      : String.valueOf(pdu.getCommand() == SnmpPDU.INFORM ? "inform" : "trap"));
    text.append(values[0]);
    int i = 1;
    for (SnmpVarBind vb : pdu.getVariableBindings())
    {
      keys[i] = vb.getObjectID().toString().replace('.', '_');
      values[i++] = BString.make(String.valueOf(vb.getVariable()));
      text.append("; ").append(vb);
    }
    BFacets data = BFacets.NULL;
    for (int k = 0; k < keys.length; k++) data = BFacets.make(data, BFacets.make(keys[k], (BString)values[k]));
    // Set before routing, so they update even when routing fails.
    setLastReceivedTime(BAbsTime.now());
    setString(lastTrap, text.toString(), null);
    BAlarmRecord rec = new BAlarmRecord();
    rec.setSource(BOrdList.make(getDevice().getHandleOrd()));
    rec.setAlarmClass(getAlarmClass());
    rec.setAlarmData(data);
    doRouteAlarm(rec);
  }

  /** Routes the alarm through the station's alarm service, when there is one. */
  public void doRouteAlarm(BAlarmRecord alarm)
    throws Exception
  {
    // Any failure, such as a station with no alarm service, is logged rather than thrown, so trap
    // reception goes on.
    try
    {
      ((BAlarmService)Sys.getService(BAlarmService.TYPE)).routeAlarm(alarm);
    }
    catch (Exception e)
    {
      getDevice().getLogger().fine("trap not routed: " + e);
    }
  }

  /** Traps are not acknowledged back to the device. */
  public BBoolean doAckAlarm(BAlarmRecord alarm) { return BBoolean.FALSE; }
}
