package com.tridium.web;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Settings that make the web server send every request to one hostname.
 */
@NiagaraType
@NiagaraProperty(name = "redirectToHostname", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "hostname", type = "String", defaultValue = "")
public class BHostnameRedirectSettings
  extends BStruct
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property redirectToHostname = newProperty(0, false, null);
  /**
   * False by default, so requests are not redirected until this is turned on.
   */
  public boolean getRedirectToHostname() { return getBoolean(redirectToHostname); }
  public void setRedirectToHostname(boolean v) { setBoolean(redirectToHostname, v, null); }

  public static final Property hostname = newProperty(0, "", null);
  /**
   * Empty by default. This is the hostname that requests are sent to when redirecting is on.
   */
  public String getHostname() { return getString(hostname); }
  public void setHostname(String v) { setString(hostname, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHostnameRedirectSettings.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
