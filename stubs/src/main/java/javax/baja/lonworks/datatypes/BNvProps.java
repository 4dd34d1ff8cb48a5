// Stand-in for the LonWorks driver's network variable properties (driver module absent).
package javax.baja.lonworks.datatypes;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BNvProps
  extends BStruct
{
  public static final Property nvIndex = newProperty(0, 0, null);
  public int getNvIndex() { return getInt(nvIndex); }
  public void setNvIndex(int v) { setInt(nvIndex, v, null); }
  public static final Property snvtType = newProperty(0, 0, null);
  public int getSnvtType() { return getInt(snvtType); }
  public void setSnvtType(int v) { setInt(snvtType, v, null); }
  public static final Property changeableType = newProperty(0, false, null);
  public boolean getChangeableType() { return getBoolean(changeableType); }
  public void setChangeableType(boolean v) { setBoolean(changeableType, v, null); }
  public static final Property memberIndex = newProperty(0, 0, null);
  public int getMemberIndex() { return getInt(memberIndex); }
  public void setMemberIndex(int v) { setInt(memberIndex, v, null); }
  public static final Property objectIndex = newProperty(0, 0, null);
  public int getObjectIndex() { return getInt(objectIndex); }
  public void setObjectIndex(int v) { setInt(objectIndex, v, null); }
  public static final Property modifyOffline = newProperty(0, false, null);
  public boolean getModifyOffline() { return getBoolean(modifyOffline); }
  public void setModifyOffline(boolean v) { setBoolean(modifyOffline, v, null); }
  public static final Property pollEnable = newProperty(0, false, null);
  public boolean getPollEnable() { return getBoolean(pollEnable); }
  public void setPollEnable(boolean v) { setBoolean(pollEnable, v, null); }
  public static final Property polled = newProperty(0, false, null);
  public boolean getPolled() { return getBoolean(polled); }
  public void setPolled(boolean v) { setBoolean(polled, v, null); }
  public static final Property priorityConf = newProperty(0, false, null);
  public boolean getPriorityConf() { return getBoolean(priorityConf); }
  public void setPriorityConf(boolean v) { setBoolean(priorityConf, v, null); }
  public static final Property serviceConf = newProperty(0, false, null);
  public boolean getServiceConf() { return getBoolean(serviceConf); }
  public void setServiceConf(boolean v) { setBoolean(serviceConf, v, null); }
  public static final Property authConf = newProperty(0, false, null);
  public boolean getAuthConf() { return getBoolean(authConf); }
  public void setAuthConf(boolean v) { setBoolean(authConf, v, null); }
  public static final Property sync = newProperty(0, false, null);
  public boolean getSync() { return getBoolean(sync); }
  public void setSync(boolean v) { setBoolean(sync, v, null); }
  public static final Property boundToLocal = newProperty(0, false, null);
  public boolean getBoundToLocal() { return getBoolean(boundToLocal); }
  public void setBoundToLocal(boolean v) { setBoolean(boundToLocal, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNvProps.class);
}
