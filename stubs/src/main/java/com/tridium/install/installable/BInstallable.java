// Stand-in for the host framework's installables (module absent): something an installer can put on a platform, and the part it provides.
package com.tridium.install.installable;

import com.tridium.install.part.BPart;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BInstallable
  extends BObject
{
  public BInstallable(String installableName, BPart part)
  {
    this.installableName = installableName;
    this.part = part;
  }

  public String getInstallableName() { return installableName; }

  public BPart getPart() { return part; }

  public String toString() { return installableName; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInstallable.class);

  private final String installableName;
  private final BPart part;
}
