// Stand-in for the LonWorks driver's points extension of a device (driver module absent).
package javax.baja.lonworks.proxy;

import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.lonworks.BLonDevice;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BLonPointDeviceExt
  extends BPointDeviceExt
{
  public Type getDeviceType() { return BLonDevice.TYPE; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonPointDeviceExt.class);
}
