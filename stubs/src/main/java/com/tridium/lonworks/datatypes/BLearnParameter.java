// Stand-in for the LonWorks driver's learn parameters (driver module absent).
package com.tridium.lonworks.datatypes;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BLearnParameter
  extends BStruct
{
  public static final Property container = newProperty(0, BOrd.NULL, null);
  public BOrd getContainer() { return (BOrd)get(container); }
  public void setContainer(BOrd v) { set(container, v, null); }
  public static final Property unmanagedNetwork = newProperty(0, false, null);
  public boolean getUnmanagedNetwork() { return getBoolean(unmanagedNetwork); }
  public void setUnmanagedNetwork(boolean v) { setBoolean(unmanagedNetwork, v, null); }
  public static final Property learnLinks = newProperty(0, false, null);
  public boolean getLearnLinks() { return getBoolean(learnLinks); }
  public void setLearnLinks(boolean v) { setBoolean(learnLinks, v, null); }
  public static final Property uploadConfigData = newProperty(0, false, null);
  public boolean getUploadConfigData() { return getBoolean(uploadConfigData); }
  public void setUploadConfigData(boolean v) { setBoolean(uploadConfigData, v, null); }
  public static final Property subnetNodeArray = newProperty(0, "", null);
  public String getSubnetNodeArray() { return getString(subnetNodeArray); }
  public void setSubnetNodeArray(String v) { setString(subnetNodeArray, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLearnParameter.class);
}
