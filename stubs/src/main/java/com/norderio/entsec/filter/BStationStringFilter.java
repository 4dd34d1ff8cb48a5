// Stand-in for the security application's core module (absent): BStationStringFilter, a string filter of station names with the choice of the stations it was made from.
package com.norderio.entsec.filter;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStationStringFilter extends com.tridium.bql.filter.BStringFilter
{
  public static final Type TYPE = Sys.loadType(BStationStringFilter.class);
  @Override public Type getType() { return TYPE; }
  /** The stations chosen, of the range of the known stations. */
  public static final javax.baja.sys.Property enumFilter = newProperty(0, new com.tridium.bql.filter.BEnumFilter(), null);
  public com.tridium.bql.filter.BEnumFilter getEnumFilter() { return (com.tridium.bql.filter.BEnumFilter)get(enumFilter); }
}
