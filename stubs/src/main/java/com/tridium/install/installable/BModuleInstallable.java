// Stand-in for the host framework's installables (module absent): a module file that provides a module part.
package com.tridium.install.installable;

import com.tridium.install.part.BModulePart;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BModuleInstallable
  extends BInstallable
{
  public BModuleInstallable(String installableName, BModulePart part) { super(installableName, part); }

  public BModulePart getModulePart() { return (BModulePart)getPart(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModuleInstallable.class);
}
