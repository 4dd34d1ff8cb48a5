package com.tridium.platform.daemon;

/**
 * Told when a daemon session connects, disconnects or loses its connection.
 */
public interface DaemonSessionListener
{
  void sessionConnected(BDaemonSession session);

  void sessionDisconnected(BDaemonSession session);

  /**
   * cause is the error that ended the session's connection.
   */
  void sessionConnectionError(BDaemonSession session, Throwable cause);
}
