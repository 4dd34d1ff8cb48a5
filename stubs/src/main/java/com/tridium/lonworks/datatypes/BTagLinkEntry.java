// Stand-in for the LonWorks driver's tagged binding entry (driver module absent).
package com.tridium.lonworks.datatypes;

import com.tridium.lonworks.enums.BLonLinkStatus;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BTagLinkEntry
  extends BStruct
{
  public static final Property linkStatus = newProperty(0, BLonLinkStatus.DEFAULT, null);
  public BLonLinkStatus getLinkStatus() { return (BLonLinkStatus)get(linkStatus); }
  public void setLinkStatus(BLonLinkStatus v) { set(linkStatus, v, null); }
  public static final Property outputDevice = newProperty(0, "", null);
  public String getOutputDevice() { return getString(outputDevice); }
  public void setOutputDevice(String v) { setString(outputDevice, v, null); }
  public static final Property outputTag = newProperty(0, "", null);
  public String getOutputTag() { return getString(outputTag); }
  public void setOutputTag(String v) { setString(outputTag, v, null); }
  public static final Property inputDevice = newProperty(0, "", null);
  public String getInputDevice() { return getString(inputDevice); }
  public void setInputDevice(String v) { setString(inputDevice, v, null); }
  public static final Property inputTag = newProperty(0, "", null);
  public String getInputTag() { return getString(inputTag); }
  public void setInputTag(String v) { setString(inputTag, v, null); }

  /** True when both entries bind the same output. */
  public boolean sameOutput(BTagLinkEntry o) { return getOutputDevice().equals(o.getOutputDevice()) && getOutputTag().equals(o.getOutputTag()); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTagLinkEntry.class);
}
