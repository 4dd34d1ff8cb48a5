// Stand-in for the ndriver module's link layer base (ndriver module absent): carries a comm stack's frames over a transport other than its UDP socket.
package com.tridium.ndriver.comm;

public abstract class NLinkLayer
{
  /** Writes the message to the link it is addressed to. */
  public abstract void send(NMessage msg) throws Exception;

  /** The stack the received messages are handed to. */
  public NComm getComm() { return comm; }

  NComm comm;
}
