// Stand-in for the fox module's remote station marker (fox module absent).
package com.tridium.fox.sys;

public interface NiagaraStation
{
  /** The host the remote station runs on. */
  javax.baja.naming.BHost getRemoteHost();

  /** The connection to the remote station. */
  BFoxClientConnection getClientConnection();

  /** Told when its client connection to the remote station opens. */
  default void clientOpened() {}

  /** Told when the remote station refuses its client connection's login. */
  default void clientLoginRefused() {}
}
