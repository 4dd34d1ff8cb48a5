package com.tridium.nd;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A device extension of a remote station that follows the station's fox connections: it is told
 * when the client (outgoing) and server (incoming) connections open and close.
 */
public interface BINiagaraDeviceExt
  extends BInterface
{
  /**
   * clientOpened and clientClosed follow the outgoing connection; serverOpened and serverClosed
   * follow the incoming one.
   */
  void clientOpened();
  void clientClosed();
  void serverOpened();
  void serverClosed();

  Type TYPE = Sys.loadType(BINiagaraDeviceExt.class);
}
