package com.tridium.mbus.messages;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;

/**
 * REQ_SKE: asks a meter for its link status.
 */
public class MbusReqSkeMessage
  extends MbusMessage
{
  public MbusReqSkeMessage(BMbusDevice device, BAbstractMbusNetwork network)
  {
    // C field 0x49 is REQ_SKE. It passes false to addressDevice, where REQ_UD1 and REQ_UD2 pass
    // true.
    setCFieldNoFcb(0x49);
    addressDevice(device, false);
    setMessageBaudRate(device.getBaudRate());
  }

  public byte[] getBytes() { return shortFrame(); }
}
