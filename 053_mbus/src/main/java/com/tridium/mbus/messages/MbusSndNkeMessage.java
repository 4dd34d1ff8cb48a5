package com.tridium.mbus.messages;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;

/**
 * SND_NKE: resets the link of the meter at the address (255 all meters, without answer; 253 the
 * selected meter), which answers with 0xE5.
 */
public class MbusSndNkeMessage
  extends MbusMessage
{
  public MbusSndNkeMessage(BMbusDevice device, BAbstractMbusNetwork network, int address)
  {
    setCFieldNoFcb(0x40);
    setAField(address);
    // Without a device, as in a search, the network's search baud rate is used. With neither, no
    // rate is set.
    if (device != null) setMessageBaudRate(device.getBaudRate());
    else if (network != null) setMessageBaudRate(network.getSearchBaudRate());
  }

  public byte[] getBytes() { return shortFrame(); }
}
