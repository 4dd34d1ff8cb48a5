// Stand-in for the BACnet stack's remote device (BACnet module absent): address, config device object, trend logs, services and COV settings.
package javax.baja.bacnet;

import javax.baja.bacnet.config.BBacnetConfigDeviceExt;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import com.tridium.bacnet.history.BBacnetHistoryDeviceExt;

import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.util.BacnetBitStringUtil;
import javax.baja.bacnet.util.PropertyInfo;
import javax.baja.driver.BDevice;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetDevice
  extends BDevice
{
  public static final Property address = newProperty(0, new BBacnetAddress(), null);
  public BBacnetAddress getAddress() { return (BBacnetAddress)get(address); }
  public void setAddress(BBacnetAddress v) { set(address, v, null); }

  public static final Property config = newProperty(0, new BBacnetConfigDeviceExt(), null);
  public BBacnetConfigDeviceExt getConfig() { return (BBacnetConfigDeviceExt)get(config); }
  public void setConfig(BBacnetConfigDeviceExt v) { set(config, v, null); }

  public static final Property trendLogs = newProperty(0, new BBacnetHistoryDeviceExt(), null);
  public BBacnetHistoryDeviceExt getTrendLogs() { return (BBacnetHistoryDeviceExt)get(trendLogs); }
  public void setTrendLogs(BBacnetHistoryDeviceExt v) { set(trendLogs, v, null); }

  /** The device's Protocol_Services_Supported bits. */
  public static final Property servicesSupported = newProperty(0, BBacnetBitString.DEFAULT, null);
  public BBacnetBitString getServicesSupported() { return (BBacnetBitString)get(servicesSupported); }
  public void setServicesSupported(BBacnetBitString v) { set(servicesSupported, v, null); }

  public static final Property characterSet = newProperty(0, 0, null);
  public static final Property useCov = newProperty(0, false, null);
  public static final Property useCovProperty = newProperty(0, false, null);
  public static final Property maxCovSubscriptions = newProperty(0, Integer.MAX_VALUE, null);
  public static final Property covSubscriptions = newProperty(0, 0, null);
  public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetDevice.class);

  public Type getNetworkType() { return BBacnetNetwork.TYPE; }

  public BBacnetObjectIdentifier getObjectId() { return getConfig().getDeviceObject().getObjectId(); }

  public boolean isServiceSupported(String service)
  {
    Integer bit = BacnetBitStringUtil.BACNET_SERVICES_SUPPORTED_INDEX_MAP.get(service);
    return bit != null && getServicesSupported().length() > bit && getServicesSupported().getBit(bit);
  }

  /** The standard type of an object type's present value (analog REAL, binary BacnetBinaryPv, multi-state UNSIGNED); null for others. */
  public PropertyInfo getPropertyInfo(int objectType, int propertyId)
  {
    if (propertyId != 85) return null;
    switch (objectType)
    {
      case 0: case 1: case 2: return new PropertyInfo(4, "baja:Float");
      case 3: case 4: case 5: return new PropertyInfo(9, "bacnet:BacnetBinaryPv");
      case 13: case 14: case 19: return new PropertyInfo(2, "baja:Long");
      default: return null;
    }
  }
}
