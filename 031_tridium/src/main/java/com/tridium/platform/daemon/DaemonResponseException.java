package com.tridium.platform.daemon;

import javax.baja.sys.BajaRuntimeException;

/**
 * The daemon answered a request with an error status.
 */
public class DaemonResponseException
  extends BajaRuntimeException
{
  public DaemonResponseException(int code, String address, String message)
  {
    // The message reads address, code in parentheses, then the daemon's text, e.g. "time (404):
    // Not Found".
    super(address + " (" + code + "): " + message);
    this.code = code;
  }

  /**
   * The HTTP status of the daemon's reply.
   */
  public int getCode() { return code; }

  private final int code;
}
