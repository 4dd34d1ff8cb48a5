// Stand-in for the security application's core module (absent): BThreatLevelEntryFilter, an enum filter of the threat levels.
package com.norderio.entsec.filter;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BThreatLevelEntryFilter extends com.tridium.bql.filter.BEnumFilter
{
  public static final Type TYPE = Sys.loadType(BThreatLevelEntryFilter.class);
  @Override public Type getType() { return TYPE; }
  /** The levels stay those of the enum type the filter holds. */
  public void init(javax.baja.sys.BObject source) { }
}
