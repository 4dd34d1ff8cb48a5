// Stand-in for the fox module's discovered station (fox module absent): a station found on the network, with its host and fox port.
package com.tridium.fox.sys;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLearnStation
  extends BStruct
{
  public static final Property stationName = newProperty(0, "", null);
  public String getStationName() { return getString(stationName); }

  public static final Property hostName = newProperty(0, "", null);
  public String getHostName() { return getString(hostName); }

  public static final Property hostAddress = newProperty(0, "", null);
  public String getHostAddress() { return getString(hostAddress); }

  public static final Property scheme = newProperty(0, "fox", null);
  public String getScheme() { return getString(scheme); }

  public static final Property foxPort = newProperty(0, 1911, null);
  public int getFoxPort() { return getInt(foxPort); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLearnStation.class);

  public BLearnStation() {}

  /** A station known by its name only. */
  public BLearnStation(String stationName) { setString(BLearnStation.stationName, stationName, null); }
}
