package com.tridium.mbus.comm;

import com.tridium.basicdriver.BBasicNetwork;
import com.tridium.basicdriver.comm.Comm;

/**
 * The comm of an M-Bus network on the serial port of its settings.
 */
public class MbusSerialComm
  extends Comm
{
  /**
   * Opening, streams and stopping are those of Comm; this class adds nothing to them.
   */
  public MbusSerialComm(BBasicNetwork network, MbusCommReceiver receiver, MbusCommTransmitter transmitter)
  {
    super(network, receiver, transmitter);
  }
}
