// Stand-in for the LonWorks driver's configuration input properties (driver module absent).
package javax.baja.lonworks.datatypes;

import javax.baja.lonworks.enums.BLonConfigScope;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BNcProps
  extends BStruct
{
  public static final Property nvIndex = newProperty(0, 0, null);
  public int getNvIndex() { return getInt(nvIndex); }
  public void setNvIndex(int v) { setInt(nvIndex, v, null); }
  public static final Property snvtType = newProperty(0, 0, null);
  public int getSnvtType() { return getInt(snvtType); }
  public void setSnvtType(int v) { setInt(snvtType, v, null); }
  public static final Property configIndex = newProperty(0, 0, null);
  public int getConfigIndex() { return getInt(configIndex); }
  public void setConfigIndex(int v) { setInt(configIndex, v, null); }
  public static final Property mfgDefined = newProperty(0, false, null);
  public boolean getMfgDefined() { return getBoolean(mfgDefined); }
  public void setMfgDefined(boolean v) { setBoolean(mfgDefined, v, null); }
  public static final Property modifyFlag = newProperty(0, 0, null);
  public int getModifyFlag() { return getInt(modifyFlag); }
  public void setModifyFlag(int v) { setInt(modifyFlag, v, null); }
  public static final Property scope = newProperty(0, BLonConfigScope.DEFAULT, null);
  public BLonConfigScope getScope() { return (BLonConfigScope)get(scope); }
  public void setScope(BLonConfigScope v) { set(scope, v, null); }
  public static final Property select = newProperty(0, "", null);
  public String getSelect() { return getString(select); }
  public void setSelect(String v) { setString(select, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNcProps.class);
}
