// Stand-in for the LonWorks driver's network variable configuration data (driver module absent).
package javax.baja.lonworks.datatypes;

import javax.baja.lonworks.enums.BLonLinkType;
import javax.baja.lonworks.enums.BLonNvDirection;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BNvConfigData
  extends BStruct
{
  public static final Property selector = newProperty(0, 0, null);
  public int getSelector() { return getInt(selector); }
  public void setSelector(int v) { setInt(selector, v, null); }
  public static final Property direction = newProperty(0, BLonNvDirection.DEFAULT, null);
  public BLonNvDirection getDirection() { return (BLonNvDirection)get(direction); }
  public void setDirection(BLonNvDirection v) { set(direction, v, null); }
  public static final Property priority = newProperty(0, false, null);
  public boolean getPriority() { return getBoolean(priority); }
  public void setPriority(boolean v) { setBoolean(priority, v, null); }
  public static final Property turnAround = newProperty(0, false, null);
  public boolean getTurnAround() { return getBoolean(turnAround); }
  public void setTurnAround(boolean v) { setBoolean(turnAround, v, null); }
  public static final Property serviceType = newProperty(0, BLonLinkType.DEFAULT, null);
  public BLonLinkType getServiceType() { return (BLonLinkType)get(serviceType); }
  public void setServiceType(BLonLinkType v) { set(serviceType, v, null); }
  public static final Property authenticated = newProperty(0, false, null);
  public boolean getAuthenticated() { return getBoolean(authenticated); }
  public void setAuthenticated(boolean v) { setBoolean(authenticated, v, null); }
  public static final Property addrIndex = newProperty(0, 0, null);
  public int getAddrIndex() { return getInt(addrIndex); }
  public void setAddrIndex(int v) { setInt(addrIndex, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNvConfigData.class);
}
