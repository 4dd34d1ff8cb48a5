package com.tridium.platform.daemon.message;

import java.io.OutputStream;

/**
 * A request to the platform daemon: the path and query after the daemon's
 * address, sent by BDaemonSession.
 */
public abstract class DaemonMessage
{
  /**
   * The request path and query, e.g. "station?action=start&station=demo".
   */
  public abstract String getMessageString();

  /**
   * True when the request changes the daemon's state; such requests carry
   * the session's CSRF token.
   */
  public boolean isStateChangeMessage() { return false; }

  /**
   * The HTTP method of the request.
   */
  public String getMethod() { return "GET"; }

  /**
   * Connection flags handed to BDaemonSession.getConnection().
   */
  public int getConnectionFlags() { return 0; }

  /**
   * Writes the body of a POST request; nothing by default.
   */
  public void write(OutputStream out)
  {
  }

  /**
   * Logs and errors show the request path and query, so whatever changes the request changes how
   * it prints.
   */
  public String toString() { return getMessageString(); }
}
