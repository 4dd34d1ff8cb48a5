package com.tridium.mbus.messages;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;

/**
 * REQ_UD1: asks a meter for its class 1 (alarm) data, answered by a long frame.
 */
public class MbusReqUd1Message
  extends MbusMessage
{
  public MbusReqUd1Message(BMbusDevice device, BAbstractMbusNetwork network)
  {
    // C field 0x4A is set without the frame count bit. Passing true to addressDevice adds the
    // device's bit.
    setCFieldNoFcb(0x4A);
    addressDevice(device, true);
    setMessageBaudRate(device.getBaudRate());
  }

  public byte[] getBytes() { return shortFrame(); }
}
