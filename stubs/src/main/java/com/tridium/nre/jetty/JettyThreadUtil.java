// Stand-in for the runtime's web server helpers (nre absent): how many threads a connector's acceptors and selectors take.
package com.tridium.nre.jetty;

import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

public final class JettyThreadUtil
{
  private JettyThreadUtil() {}

  /** The threads the server needs besides its connectors. */
  public static int getBaseThreadCount(int cores)
  {
    return Math.max(4, cores);
  }

  /** The acceptor threads: the configured count, or for -1 one per 8 cores, 1 to 4. */
  public static int calcAcceptorThreads(int configured, int cores)
  {
    return configured >= 0 ? configured : Math.max(1, Math.min(4, cores / 8));
  }

  /** The selector threads: the configured count, or for 0 one per 2 cores, 1 to 4. */
  public static int calcSelectorThreads(int configured, int cores)
  {
    return configured > 0 ? configured : Math.max(1, Math.min(4, cores / 2));
  }

  public static int calcThreads(int acceptors, int selectors, int cores)
  {
    return calcAcceptorThreads(acceptors, cores) + calcSelectorThreads(selectors, cores);
  }

  /** The acceptor and selector threads of the server's connectors. */
  public static int getThreadCount(Server server)
  {
    int n = 0;
    for (Connector c : server.getConnectors())
      if (c instanceof ServerConnector)
        n += ((ServerConnector)c).getAcceptors() + ((ServerConnector)c).getSelectorManager().getSelectorCount();
    return n;
  }
}
