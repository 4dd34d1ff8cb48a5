/*
 * Alarm recipient that forwards each alarm to the alarms extension of a station in the Niagara
 * network. The station is looked up by the remoteStation name on every alarm. The lookup goes
 * through the NiagaraNetwork service and then checks the station's enabled slot; a disabled
 * station means the alarm is dropped without routing. Any failure during lookup or routing is
 * swallowed inside handleAlarm, so the caller never sees it. Only a station missing from the
 * network is also logged, at SEVERE.
 */
package com.tridium.alarm;

import com.tridium.fox.sys.NiagaraNetwork;
import com.tridium.fox.sys.NiagaraStation;

import java.util.logging.Logger;

import javax.baja.alarm.BAlarmRecipient;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmTransitionBits;
import javax.baja.alarm.BIRemoteAlarmRecipient;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * The BStationRecipient forwards the alarms it receives to the
 * alarm extension of a configured remote station, if that
 * station is enabled.
 * 
 */
@NiagaraType
@NiagaraProperties({
  // transitions and routeAcks override the inherited recipient properties with these defaults.
  // remoteStation, empty by default, is the name getStation passes to the network.
  @NiagaraProperty(
    name = "transitions",
    type = "BAlarmTransitionBits",
    defaultValue = "BAlarmTransitionBits.ALL",
    facets = @Facet("BFacets.make(new String[]{\"showNormal\"}, new BBoolean[]{BBoolean.FALSE})"),
    override = true
  ),
  @NiagaraProperty(
    name = "routeAcks",
    type = "boolean",
    defaultValue = "true",
    flags = 1,
    override = true
  ),
  @NiagaraProperty(
    name = "remoteStation",
    type = "String",
    defaultValue = "",
    facets = @Facet("BFacets.make(BFacets.FIELD_EDITOR, BString.make(\"alarm:RemoteStationFE\"), BFacets.UX_FIELD_EDITOR, BString.make(\"niagaraDriver:RemoteStationEditor\"))")
  )
})
public class BStationRecipient
  extends BAlarmRecipient
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.tridium.alarm.BStationRecipient(3072341120)1.0$ @*/

////////////////////////////////////////////////////////////////
// Property "transitions"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code transitions} property.
   * @see #getTransitions
   * @see #setTransitions
   */
  public static final Property transitions = newProperty(0, BAlarmTransitionBits.ALL, BFacets.make(new String[]{"showNormal"},
                 new BBoolean[]{BBoolean.FALSE}));
  
////////////////////////////////////////////////////////////////
// Property "routeAcks"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code routeAcks} property.
   * @see #getRouteAcks
   * @see #setRouteAcks
   */
  public static final Property routeAcks = newProperty(1, true,null);
  
////////////////////////////////////////////////////////////////
// Property "remoteStation"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code remoteStation} property.
   * @see #getRemoteStation
   * @see #setRemoteStation
   */
  public static final Property remoteStation = newProperty(0, "", BFacets.make(BFacets.FIELD_EDITOR, BString.make("alarm:RemoteStationFE"),
                 BFacets.UX_FIELD_EDITOR, BString.make("niagaraDriver:RemoteStationEditor")));
  
  //Get
  public String getRemoteStation() { return getString(remoteStation); }
  
  //Set
  public void setRemoteStation(String v) { setString(remoteStation,v,null); }
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStationRecipient.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public void handleAlarm(BAlarmRecord alarm)
  {
    // Catches every exception, including cast failures from unexpected slot types, so a bad
    // configuration silently drops the alarm.
    try
    {
      BIRemoteAlarmRecipient ext = getAlarmDeviceExt();
      // Null here means the station exists but is disabled.
      if (ext == null)
        return;

      // Hands the alarm to the remote station's alarm extension, which does the actual
      // transmission.
      ext.routeAlarm(alarm);
    }
    catch(Exception e)
    {
      // ignored
    }
  }
  
  private NiagaraStation getStation()
    throws Exception
  {
    // The network service is found through its type spec; any failure in this lookup reaches
    // handleAlarm's catch.
    Type type=Sys.getType("niagaraDriver:NiagaraNetwork");
    NiagaraNetwork network = (NiagaraNetwork)Sys.getService(type);
    // A null result means no station with that name exists in the network.
    BComponent station = (BComponent) network.getStation(getRemoteStation());
    if (station == null)
    {
      // Logs before throwing because handleAlarm discards the exception; this log line is the only
      // trace of the missing station.
      log.severe("" +  getName() + ": Station '"+getRemoteStation() + "' not Configured in the Database");
      throw new Exception("Station '"+getRemoteStation() + "' not Configured in the Database");
    }
    return (NiagaraStation) station;
  }

  private BIRemoteAlarmRecipient getAlarmDeviceExt()
    throws Exception
  {
    BComponent station = (BComponent) getStation();
    
    // Reads the station's enabled slot by name and assumes it holds a BBoolean.
    if (!((BBoolean)station.get("enabled")).getBoolean())
      return null;
    
    // The alarms slot is expected to implement BIRemoteAlarmRecipient; any other type causes a
    // ClassCastException that handleAlarm swallows.
    return (BIRemoteAlarmRecipient)station.get("alarms");
  }

  /////////////////////////////////////////////////////////////
  // Fields
  /////////////////////////////////////////////////////////////

  public static final Lexicon lex = Lexicon.make("baja");
  // Device icon with an alarm badge, returned by getIcon for all instances.
  private static final BIcon icon = BIcon.make(BIcon.std("device.png"), BIcon.std("badges/alarm.png"));
  // Shares the alarm logger name used by BConsoleRecipient.
  private static final Logger log = Logger.getLogger("alarm");
  
  @Override
  public BIcon getIcon() { return icon; }
}
