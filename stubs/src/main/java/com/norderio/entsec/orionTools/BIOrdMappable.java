// Stand-in for the security application's core module (absent): BIOrdMappable, an Orion record that stands for a component of a station, by that component's ord.
package com.norderio.entsec.orionTools;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIOrdMappable
{
  Type TYPE = Sys.loadType(BIOrdMappable.class);

  /** The ord of the component the record stands for. */
  javax.baja.naming.BOrd getMappedOrd();

  /** The station that holds the component; null for this station. */
  default String getStationName() { return null; }
}
