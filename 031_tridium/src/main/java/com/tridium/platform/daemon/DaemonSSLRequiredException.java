package com.tridium.platform.daemon;

import java.io.IOException;

/**
 * The daemon answered a plain request by sending the client to its TLS address.
 */
public class DaemonSSLRequiredException
  extends IOException
{
  public DaemonSSLRequiredException(String newLocation)
  {
    super("The platform daemon requires TLS: " + newLocation);
    // Kept apart from the message so a caller can reconnect to the TLS address without parsing
    // text.
    this.newLocation = newLocation;
  }

  /** The address the daemon sent the client to, such as "https://host:5011/". */
  public String getNewLocation() { return newLocation; }

  private final String newLocation;
}
