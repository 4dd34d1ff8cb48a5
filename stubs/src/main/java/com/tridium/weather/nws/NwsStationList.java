// Stand-in for the weather module's NWS station list (weather core absent): a small fixed list of observation stations by state.
package com.tridium.weather.nws;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class NwsStationList
{
  public static class Station
  {
    Station(String id, String state, String name) { this.id = id; this.state = state; this.name = name; }
    public final String id;
    public final String state;
    public final String name;
  }

  /** The states, in list order. */
  public String[] getStates()
  {
    Set<String> s = new LinkedHashSet<>();
    for (Station st : STATIONS) s.add(st.state);
    return s.toArray(new String[0]);
  }

  /** The station names of a state. */
  public String[] getLocations(String state)
  {
    List<String> l = new ArrayList<>();
    for (Station st : STATIONS) if (st.state.equals(state)) l.add(st.name);
    return l.toArray(new String[0]);
  }

  /** The id of the station of the name in the state, null when there is none. */
  public String getStationId(String location, String state)
  {
    for (Station st : STATIONS) if (st.state.equals(state) && st.name.equals(location)) return st.id;
    return null;
  }

  /** The station of the id, null when there is none. */
  public Station getStation(String id)
  {
    for (Station st : STATIONS) if (st.id.equals(id)) return st;
    return null;
  }

  static final Station[] STATIONS =
  {
    new Station("KRIC", "Virginia", "Richmond International Airport"),
    new Station("KORF", "Virginia", "Norfolk International Airport"),
    new Station("KBOS", "Massachusetts", "Boston Logan International Airport"),
    new Station("KORD", "Illinois", "Chicago O'Hare International Airport"),
  };
}
