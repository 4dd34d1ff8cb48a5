// Stand-in for the LonWorks driver's point discovery entry (driver module absent): a point to create for an element of a network variable's data.
package com.tridium.lonworks.discover;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BLonCreationEntry
  extends BComponent
{
  /** The name of the network variable. */
  public static final Property targetName = newProperty(0, "", null);
  public String getTargetName() { return getString(targetName); }
  public void setTargetName(String v) { setString(targetName, v, null); }

  /** The name of the data element. */
  public static final Property elementName = newProperty(0, "", null);
  public String getElementName() { return getString(elementName); }
  public void setElementName(String v) { setString(elementName, v, null); }

  public static final Property units = newProperty(0, "", null);
  public String getUnits() { return getString(units); }
  public void setUnits(String v) { setString(units, v, null); }

  /** The element's value. */
  public static final Property target = newProperty(0, BString.DEFAULT, null);
  public BValue getTarget() { return get(target); }
  public void setTarget(BValue v) { set(target, v, null); }

  /** True when the network variable is an input. */
  public static final Property isTargetComponentWritable = newProperty(0, false, null);
  public boolean getIsTargetComponentWritable() { return getBoolean(isTargetComponentWritable); }
  public void setIsTargetComponentWritable(boolean v) { setBoolean(isTargetComponentWritable, v, null); }

  public String getTargetPathName() { return getTargetName(); }
  public String getDefaultProxyName() { return getTargetName() + "_" + getElementName(); }
  public BFacets getFacets() { return getUnits().isEmpty() ? BFacets.NULL : BFacets.make("units", BString.make(getUnits())); }
  public BIcon getIcon() { return BIcon.std("control/control.png"); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonCreationEntry.class);
}
