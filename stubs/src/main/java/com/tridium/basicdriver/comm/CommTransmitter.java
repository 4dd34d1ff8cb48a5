// Stand-in for the host framework's driver transmitter (driver module absent): writes a message's bytes to the output stream.
package com.tridium.basicdriver.comm;

import java.io.OutputStream;

import com.tridium.basicdriver.message.Message;

public class CommTransmitter
{
  public Comm getComm() { return comm; }

  public void transmit(Message msg) throws Exception
  {
    OutputStream out = comm.getOutputStream();
    out.write(msg.getBytes());
    out.flush();
  }

  Comm comm;
}
