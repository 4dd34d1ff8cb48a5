// Stand-in for the LonWorks driver's change network variable type parameters (driver module absent).
package com.tridium.lonworks.datatypes;

import javax.baja.lonworks.londata.BLonData;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BChangeNvTypeParameter
  extends BStruct
{
  public static final Property nvIndex = newProperty(0, "", null);
  public String getNvIndex() { return getString(nvIndex); }
  public void setNvIndex(String v) { setString(nvIndex, v, null); }
  public static final Property nvTypeScpt = newProperty(0, "", null);
  public String getNvTypeScpt() { return getString(nvTypeScpt); }
  public void setNvTypeScpt(String v) { setString(nvTypeScpt, v, null); }
  public static final Property typeIndex = newProperty(0, 0, null);
  public int getTypeIndex() { return getInt(typeIndex); }
  public void setTypeIndex(int v) { setInt(typeIndex, v, null); }
  public static final Property typeScope = newProperty(0, 0, null);
  public int getTypeScope() { return getInt(typeScope); }
  public void setTypeScope(int v) { setInt(typeScope, v, null); }
  public static final Property update = newProperty(0, false, null);
  public boolean getUpdate() { return getBoolean(update); }
  public void setUpdate(boolean v) { setBoolean(update, v, null); }
  public static final Property data = newProperty(0, new BLonData(), null);
  public BLonData getData() { return (BLonData)get(data); }
  public void setData(BLonData v) { set(data, v, null); }

  /** Takes the new type's data. */
  public void updateNvTypePara(BLonData data) { setData((BLonData)data.newCopy()); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BChangeNvTypeParameter.class);
}
