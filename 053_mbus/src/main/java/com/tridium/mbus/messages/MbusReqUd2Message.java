package com.tridium.mbus.messages;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;

/**
 * REQ_UD2: asks a meter for its class 2 user data, answered by a long frame (RSP_UD).
 */
public class MbusReqUd2Message
  extends MbusMessage
{
  /** To the device, with its frame count bit. */
  public MbusReqUd2Message(BMbusDevice device, BAbstractMbusNetwork network)
  {
    // C field 0x4B is set without the frame count bit; addressDevice then adds the device's bit.
    setCFieldNoFcb(0x4B);
    addressDevice(device, true);
    setMessageBaudRate(device.getBaudRate());
  }

  /** To the address, with the frame count bit of the network's search. */
  public MbusReqUd2Message(int address, BAbstractMbusNetwork network)
  {
    this(address);
    // This runs after the address is set, so the C field takes the network's search bit.
    useSearchFcb(network);
  }

  /** To the address, without a frame count bit. */
  public MbusReqUd2Message(int address)
  {
    // This constructor sets no message baud rate.
    setCFieldNoFcb(0x4B);
    setAField(address);
  }

  public byte[] getBytes() { return shortFrame(); }
}
