// Stand-in for the runtime's web server helpers (nre absent): the HTTP settings every connector starts from.
package com.tridium.nre.jetty;

import org.eclipse.jetty.server.HttpConfiguration;

public final class JettyUtil
{
  private JettyUtil() {}

  /** HTTP settings that do not tell clients the server's name and version. */
  public static HttpConfiguration makeBasicHttpConfiguration()
  {
    HttpConfiguration config = new HttpConfiguration();
    config.setSendServerVersion(false);
    config.setSendXPoweredBy(false);
    config.setSendDateHeader(true);
    return config;
  }
}
