// Stand-in for the host framework's serial port settings (serial module absent): names the port to open.
package javax.baja.serial;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSerialHelper
  extends BStruct
{
  public static final Property portName = newProperty(0, "none", null);
  public String getPortName() { return getString(portName); }
  public void setPortName(String v) { setString(portName, v, null); }

  public static final Property baudRate = newProperty(0, BBaudRate.DEFAULT, null);
  public BBaudRate getBaudRate() { return (BBaudRate)get(baudRate); }
  public void setBaudRate(BBaudRate v) { set(baudRate, v, null); }

  public static final Property parity = newProperty(0, BSerialParity.DEFAULT, null);
  public BSerialParity getParity() { return (BSerialParity)get(parity); }
  public void setParity(BSerialParity v) { set(parity, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSerialHelper.class);

  public SerialPort open() { return SerialPort.open(getPortName()); }
}
