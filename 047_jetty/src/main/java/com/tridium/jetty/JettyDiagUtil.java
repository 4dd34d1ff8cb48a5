package com.tridium.jetty;

import javax.servlet.http.HttpSession;

/**
 * Text for the logs about the web server's objects.
 */
final class JettyDiagUtil
{
  private JettyDiagUtil() {}

  /** The session's id hash, creation time and timeout, or that it is no longer valid. */
  static String getProperties(HttpSession session)
  {
    try
    {
      // Only a hash of the id is logged, never the id. created is epoch milliseconds; maxInactive
      // is in seconds.
      return String.format("HttpSession[idHash=%s, created=%d, maxInactive=%ds]",
        javax.baja.nre.util.SecurityUtil.calculateSessionIdHash(session.getId()),
        session.getCreationTime(), session.getMaxInactiveInterval());
    }
    catch (IllegalStateException e)
    {
      // The servlet API throws IllegalStateException from these getters once the session is
      // invalidated.
      return "HttpSession[invalid]";
    }
  }
}
