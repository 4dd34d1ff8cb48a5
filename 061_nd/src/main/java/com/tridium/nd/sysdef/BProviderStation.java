package com.tridium.nd.sysdef;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.nd.BINiagaraStation;
import javax.baja.nd.BStationRole;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BNameList;

/**
 * A station of the system definition: its versions, services and ports, and the names of
 * the stations above (supervisors) and below (subordinates) it.
 */
public class BProviderStation
  extends BComponent
  implements BINiagaraStation
{
  /**
   * Both version times start null and are stamped with the current time by updateStationVersion
   * and updateNetworkVersion.
   */
  public static final Property stationVersion = newProperty(0, BAbsTime.NULL, null);
  public BAbsTime getStationVersion() { return (BAbsTime)get(stationVersion); }
  public static final Property networkVersion = newProperty(0, BAbsTime.NULL, null);
  public BAbsTime getNetworkVersion() { return (BAbsTime)get(networkVersion); }
  public static final Property services = newProperty(0, BNameList.NULL, null);
  public BNameList getServices() { return (BNameList)get(services); }
  public void setServices(BNameList v) { set(services, v, null); }
  public static final Property supervisors = newProperty(0, BNameList.NULL, null);
  public BNameList getSupervisors() { return (BNameList)get(supervisors); }
  public static final Property subordinates = newProperty(0, BNameList.NULL, null);
  public BNameList getSubordinates() { return (BNameList)get(subordinates); }
  /**
   * Every port is -1 until it is set.
   */
  public static final Property foxPort = newProperty(0, -1, null);
  public void setFoxPort(int v) { setInt(foxPort, v, null); }
  public static final Property foxsPort = newProperty(0, -1, null);
  public void setFoxsPort(int v) { setInt(foxsPort, v, null); }
  public static final Property httpPort = newProperty(0, -1, null);
  public void setHttpPort(int v) { setInt(httpPort, v, null); }
  public int getHttpPort() { return getInt(httpPort); }
  public static final Property httpsPort = newProperty(0, -1, null);
  public void setHttpsPort(int v) { setInt(httpsPort, v, null); }
  public int getHttpsPort() { return getInt(httpsPort); }
  public static final Property niagaraDaemonPort = newProperty(0, -1, null);
  public void setNiagaraDaemonPort(int v) { setInt(niagaraDaemonPort, v, null); }
  public static final Property niagaraDaemonSslPort = newProperty(0, -1, null);
  public void setNiagaraDaemonSslPort(int v) { setInt(niagaraDaemonSslPort, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProviderStation.class);

  public BProviderStation() {}

  /** A station entry for the station of that name. */
  public BProviderStation(String name) { this.name = name; }

  /** The station's name: the one it was made for, else the name it stands under. */
  public String getStationName() { return name != null ? name : getName(); }

  /** The first of the stations this one reports to; empty at the top. */
  public String getSupervisor() { String[] s = getSupervisors().getNames(); return s.length == 0 ? "" : s[0]; }

  /** Names the station as this one's supervisor or subordinate; false when it was so already. */
  public boolean addRef(String stationName, BStationRole role)
  {
    // Only the supervisor and subordinate roles have a list. Any other role, such as peer, changes
    // nothing and gives false.
    Property p = refs(role);
    if (p == null) return false;
    // The names are copied into a new list, and a new BNameList is set in place of the old one.
    List<String> names = new ArrayList<>(Arrays.asList(((BNameList)get(p)).getNames()));
    // A name is never added twice, and names keep the order in which they were first added.
    if (names.contains(stationName)) return false;
    names.add(stationName);
    set(p, BNameList.make(names.toArray(new String[0])), null);
    return true;
  }

  /** Drops the station from this one's supervisors or subordinates; false when it was not there. */
  public boolean removeRef(String stationName, BStationRole role)
  {
    Property p = refs(role);
    if (p == null) return false;
    List<String> names = new ArrayList<>(Arrays.asList(((BNameList)get(p)).getNames()));
    // This removes only the first equal name. Since addRef never adds a duplicate, there is at
    // most one.
    if (!names.remove(stationName)) return false;
    set(p, BNameList.make(names.toArray(new String[0])), null);
    return true;
  }

  /** The fox session of the network's station of this name; null when the network has none. */
  public BFoxSession getFoxSession()
  {
    // The network is found as a service, not through this component's parents, so an entry works
    // wherever it sits.
    BNiagaraNetwork network = (BNiagaraNetwork)Sys.getService(BNiagaraNetwork.TYPE);
    BINiagaraStation s = network.getNiagaraStation(getStationName());
    // When the network has no station of this name, or that station is not a BNiagaraStation, the
    // result is null.
    return s instanceof BNiagaraStation ? ((BNiagaraStation)s).getFoxSession() : null;
  }

  /** Marks a change of the station's own entry. */
  public void updateStationVersion() { set(stationVersion, BAbsTime.now(), null); }

  /** Marks a change of the station's supervisors or subordinates. */
  public void updateNetworkVersion() { set(networkVersion, BAbsTime.now(), null); }

  private static Property refs(BStationRole role)
  {
    return role == BStationRole.supervisor ? supervisors : role == BStationRole.subordinate ? subordinates : null;
  }

  private String name;
}
