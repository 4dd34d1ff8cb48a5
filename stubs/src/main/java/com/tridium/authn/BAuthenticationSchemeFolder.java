// Stand-in for the authentication module's folder of schemes (authn module absent).
package com.tridium.authn;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

public class BAuthenticationSchemeFolder
  extends BFolder
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAuthenticationSchemeFolder.class);
}
