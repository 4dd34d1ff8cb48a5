// Stand-in for the LonWorks driver's configuration parameter properties (driver module absent).
package javax.baja.lonworks.datatypes;

import javax.baja.lonworks.enums.BLonConfigScope;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BConfigProps
  extends BStruct
{
  public static final Property configIndex = newProperty(0, 0, null);
  public int getConfigIndex() { return getInt(configIndex); }
  public void setConfigIndex(int v) { setInt(configIndex, v, null); }
  public static final Property scope = newProperty(0, BLonConfigScope.DEFAULT, null);
  public BLonConfigScope getScope() { return (BLonConfigScope)get(scope); }
  public void setScope(BLonConfigScope v) { set(scope, v, null); }
  public static final Property select = newProperty(0, "", null);
  public String getSelect() { return getString(select); }
  public void setSelect(String v) { setString(select, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConfigProps.class);
}
