// Stand-in for the driver module's type upgrade base (driver module absent): maps values of old types onto new ones.
package com.tridium.driver.upgrade;

import javax.baja.sys.BValue;
import javax.baja.sys.Sys;

public abstract class Upgrade
{
  /** The "module:Type" specs of the old types this upgrade handles. */
  public abstract String[] upgradableClasses();

  /** The value that replaces origObj, or null when this upgrade does not handle it. */
  public abstract BValue upgrade(BValue origObj, BValue newObj);

  /** A new instance of the type of the name in the module. */
  public static BValue getInstance(String module, String typeName)
  {
    return (BValue)Sys.getType(module + ":" + typeName).getInstance();
  }
}
