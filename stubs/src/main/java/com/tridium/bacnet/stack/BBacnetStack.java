// Stand-in for the BACnet stack's communication object (BACnet module absent): the network layer, and the confirmed services sent to the devices on its links.
package com.tridium.bacnet.stack;

import bacnetsim.BacnetDeviceSim;

import com.tridium.bacnet.services.confirmed.ReadRangeAck;
import com.tridium.bacnet.stack.network.BBacnetNetworkLayer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetDateTime;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetCommControl;
import javax.baja.bacnet.enums.BBacnetReinitializedDeviceState;
import javax.baja.bacnet.enums.BCharacterSetEncoding;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetStack
  extends BComponent
{
  public static final Property network = newProperty(0, new BBacnetNetworkLayer(), null);
  public BBacnetNetworkLayer getNetwork() { return (BBacnetNetworkLayer)get(network); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetStack.class);

  /** A device reachable at the address (the links are not modelled). */
  public void attach(BBacnetAddress address, BacnetDeviceSim device) { devices.put(key(address), device); }

  public byte[] readProperty(BBacnetAddress a, BBacnetObjectIdentifier id, int prop) throws BacnetException { return at(a).readProperty(id, prop, -1); }
  public byte[] readProperty(BBacnetAddress a, BBacnetObjectIdentifier id, int prop, int index) throws BacnetException { return at(a).readProperty(id, prop, index); }
  public void writeProperty(BBacnetAddress a, BBacnetObjectIdentifier id, int prop, byte[] value) throws BacnetException { at(a).writeProperty(id, prop, value); }

  public void reinitializeDevice(BBacnetAddress a, BBacnetReinitializedDeviceState state, String password, BCharacterSetEncoding cs)
    throws BacnetException
  {
    at(a).reinitialize(state.getOrdinal(), password);
  }

  /**
   * The duration and character set are dropped in this stub; the BACnet stack sends the time limit
   * in the request.
   */
  public void deviceCommunicationControl(BBacnetAddress a, BBacnetCommControl enable, BRelTime duration, String password, BCharacterSetEncoding cs)
    throws BacnetException
  {
    at(a).communicationControl(enable.getOrdinal(), password);
  }

  public BBacnetObjectIdentifier createObject(BBacnetAddress a, int objectType, Object initialValues) throws BacnetException { return at(a).createObject(objectType, -1); }
  public BBacnetObjectIdentifier createObject(BBacnetAddress a, BBacnetObjectIdentifier id, Object initialValues) throws BacnetException { return at(a).createObject(id.getObjectType(), id.getInstanceNumber()); }
  public void deleteObject(BBacnetAddress a, BBacnetObjectIdentifier id) throws BacnetException { at(a).deleteObject(id); }

  public byte[] readFile(BBacnetAddress a, BBacnetObjectIdentifier file) throws BacnetException { return at(a).readFile(file); }
  public void writeFile(BBacnetAddress a, BBacnetObjectIdentifier file, byte[] data) throws BacnetException { at(a).writeFile(file, data); }

  /** ReadRange by position (range type 6: by sequence number) of count items from the reference index. */
  public ReadRangeAck readRange(BBacnetAddress a, BBacnetObjectIdentifier id, int prop, int index, int rangeType, long referenceIndex,
    BBacnetDateTime referenceTime, int count)
    throws BacnetException
  {
    // Property, array index, range type and reference time never reach the device in this stub,
    // unlike the BACnet stack, which encodes them.
    return at(a).readRange(id, referenceIndex, count);
  }

  private BacnetDeviceSim at(BBacnetAddress a)
    throws BacnetException
  {
    BacnetDeviceSim d = devices.get(key(a));
    if (d == null) throw new BacnetException("no response from " + key(a));
    return d;
  }

  private static String key(BBacnetAddress a)
  {
    return a.getNetworkNumber() + ":" + BBacnetAddress.bytesToString(a.getAddressType(), a.getMacAddress().getBytes());
  }

  private final Map<String, BacnetDeviceSim> devices = new ConcurrentHashMap<>();
}
