// Stand-in for the LonWorks driver's application download parameters (driver module absent): the application image and the download options.
package com.tridium.lonworks.datatypes;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBlob;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BAppDownloadParameter
  extends BStruct
{
  public static final Property appFile = newProperty(0, BBlob.DEFAULT, null);
  public BBlob getAppFile() { return (BBlob)get(appFile); }
  public void setAppFile(BBlob v) { set(appFile, v, null); }

  public static final Property useZero = newProperty(0, false, null);
  public boolean getUseZero() { return getBoolean(useZero); }
  public void setUseZero(boolean v) { setBoolean(useZero, v, null); }

  public static final Property bindLinks = newProperty(0, false, null);
  public boolean getBindLinks() { return getBoolean(bindLinks); }
  public void setBindLinks(boolean v) { setBoolean(bindLinks, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAppDownloadParameter.class);
}
