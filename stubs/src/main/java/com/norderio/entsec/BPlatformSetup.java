// Stand-in for the security application's core module (absent): BPlatformSetup, the component the platform setup views (hosts file) are shown on.
package com.norderio.entsec;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPlatformSetup extends BComponent
{
  public static final Type TYPE = Sys.loadType(BPlatformSetup.class);
  @Override public Type getType() { return TYPE; }
}
