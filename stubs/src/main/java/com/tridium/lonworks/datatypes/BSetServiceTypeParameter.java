// Stand-in for the LonWorks driver's set service type parameters (driver module absent).
package com.tridium.lonworks.datatypes;

import javax.baja.lonworks.enums.BLonLinkType;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BSetServiceTypeParameter
  extends BStruct
{
  public static final Property linkType = newProperty(0, BLonLinkType.DEFAULT, null);
  public BLonLinkType getLinkType() { return (BLonLinkType)get(linkType); }
  public void setLinkType(BLonLinkType v) { set(linkType, v, null); }
  public static final Property priority = newProperty(0, false, null);
  public boolean getPriority() { return getBoolean(priority); }
  public void setPriority(boolean v) { setBoolean(priority, v, null); }
  public static final Property selector = newProperty(0, "", null);
  public String getSelector() { return getString(selector); }
  public void setSelector(String v) { setString(selector, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSetServiceTypeParameter.class);
}
