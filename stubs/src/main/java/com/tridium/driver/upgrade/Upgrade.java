// Stand-in for the driver module's type upgrade base (driver module absent): maps values of old types onto new ones.
package com.tridium.driver.upgrade;

import javax.baja.sys.BComplex;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;

public abstract class Upgrade
{
  /** The "module:Type" specs of the old types this upgrade handles. */
  public abstract String[] upgradableClasses();

  /** The value that replaces origObj, or null when this upgrade does not handle it. */
  public abstract BValue upgrade(BValue origObj, BValue newObj);

  /** The value at the path of slot names below the old value, or null where a slot is missing. */
  public static BValue getValue(BComplex obj, String[] path)
  {
    BValue v = obj;
    for (String name : path)
    {
      if (!(v instanceof BComplex)) return null;
      v = ((BComplex)v).get(name);
    }
    return v;
  }

  public static String getString(BComplex obj, String[] path)
  {
    BValue v = getValue(obj, path);
    return v == null ? null : v.toString();
  }

  public static int getInt(BComplex obj, String[] path)
  {
    BValue v = getValue(obj, path);
    return v instanceof javax.baja.sys.BNumber ? ((javax.baja.sys.BNumber)v).getInt() : Integer.parseInt(String.valueOf(v));
  }

  /** A new instance of the type of the name in the module. */
  public static BValue getInstance(String module, String typeName)
  {
    return (BValue)Sys.getType(module + ":" + typeName).getInstance();
  }
}
