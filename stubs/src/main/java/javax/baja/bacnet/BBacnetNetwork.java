// Stand-in for the BACnet driver's network (bacnet module absent): a service holding the station's local BACnet device, its devices and stack.
package javax.baja.bacnet;

import com.tridium.bacnet.stack.BBacnetStack;

import javax.baja.bacnet.export.BLocalBacnetDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.BIService;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetNetwork
  extends BDeviceNetwork
  implements BIService
{
  public static final Property localDevice = newProperty(0, new BLocalBacnetDevice(), null);
  public BLocalBacnetDevice getLocalDevice() { return (BLocalBacnetDevice)get(localDevice); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetNetwork.class);

  /** The local device of the station's BACnet network. */
  public static BLocalBacnetDevice localDevice()
  {
    BBacnetNetwork n = Sys.getService(TYPE);
    return n.getLocalDevice();
  }

  public Type getDeviceType() { return BBacnetDevice.TYPE; }

  public BBacnetStack getBacnetComm() { return stack; }

  public void serviceStarted() throws Exception {}
  public void serviceStopped() throws Exception {}
  public boolean isServiceEnabled() { return getEnabled(); }

  private final BBacnetStack stack = new BBacnetStack();
}
