// Stand-in for the LonWorks driver's binding entry of the link table (driver module absent).
package com.tridium.lonworks.datatypes;

import com.tridium.lonworks.enums.BLonLinkStatus;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BLinkEntry
  extends BStruct
{
  public static final Property selector = newProperty(0, 0, null);
  public int getSelector() { return getInt(selector); }
  public void setSelector(int v) { setInt(selector, v, null); }
  public static final Property linkStatus = newProperty(0, BLonLinkStatus.DEFAULT, null);
  public BLonLinkStatus getLinkStatus() { return (BLonLinkStatus)get(linkStatus); }
  public void setLinkStatus(BLonLinkStatus v) { set(linkStatus, v, null); }
  public static final Property hubDevice = newProperty(0, "", null);
  public String getHubDevice() { return getString(hubDevice); }
  public void setHubDevice(String v) { setString(hubDevice, v, null); }
  public static final Property hubNv = newProperty(0, "", null);
  public String getHubNv() { return getString(hubNv); }
  public void setHubNv(String v) { setString(hubNv, v, null); }
  public static final Property targetDevice = newProperty(0, "", null);
  public String getTargetDevice() { return getString(targetDevice); }
  public void setTargetDevice(String v) { setString(targetDevice, v, null); }
  public static final Property targetNv = newProperty(0, "", null);
  public String getTargetNv() { return getString(targetNv); }
  public void setTargetNv(String v) { setString(targetNv, v, null); }
  public static final Property linkType = newProperty(0, "", null);
  public String getLinkType() { return getString(linkType); }
  public void setLinkType(String v) { setString(linkType, v, null); }
  public static final Property proxy = newProperty(0, false, null);
  public boolean getProxy() { return getBoolean(proxy); }
  public void setProxy(boolean v) { setBoolean(proxy, v, null); }

  public void setSelector(Integer v) { setSelector(v.intValue()); }

  public boolean isProxy() { return getProxy(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLinkEntry.class);
}
