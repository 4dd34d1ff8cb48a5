// Stand-in for the LonWorks driver's standard network variable types (driver module absent): the data of a type, one value element (a switch also has a state).
package javax.baja.lonworks.util;

import javax.baja.lonworks.londata.BLonData;
import javax.baja.lonworks.londata.BLonFloat;
import javax.baja.lonworks.londata.BLonInteger;

public final class SnvtUtil
{
  private SnvtUtil() {}

  public static BLonData getLonData(int snvtType) { return getLonData(snvtType, 0); }

  /** The data of the standard type; the flags are added to its elements' slots. */
  public static BLonData getLonData(int snvtType, int flags)
  {
    BLonData d = new BLonData();
    d.add("value", BLonFloat.DEFAULT, flags);
    if (snvtType == SWITCH) d.add("state", BLonInteger.DEFAULT, flags);
    return d;
  }

  private static final int SWITCH = 95;
}
