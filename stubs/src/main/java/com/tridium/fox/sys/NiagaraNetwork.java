// Stand-in for the station-to-station driver's network (driver module absent): its remote stations by name.
package com.tridium.fox.sys;

public interface NiagaraNetwork
{
  /** The remote station of that name, or null. */
  NiagaraStation getStation(String name);
}
