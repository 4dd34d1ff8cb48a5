// Stand-in for the authentication module's single sign-on settings (authn module absent).
package com.tridium.authn;

import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSSOConfiguration
  extends BStruct
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSSOConfiguration.class);
}
