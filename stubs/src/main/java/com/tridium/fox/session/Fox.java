// Stand-in for the host framework's fox protocol constants (fox module absent): the address this host answers fox on.
package com.tridium.fox.session;

public final class Fox
{
  private Fox() {}

  /** This host's address for fox: the loopback address unless fox.hostAddress names another. */
  public static String hostAddress = System.getProperty("fox.hostAddress", "127.0.0.1");
}
