package com.tridium.platform.daemon;

import javax.baja.platform.security.PlatformSecurityConfigManager;

/**
 * The security configuration of a platform, reached through a daemon session.
 */
public class PlatformSecurityManager
  implements PlatformSecurityConfigManager
{
  private PlatformSecurityManager(BDaemonSession session)
  {
    this.session = session;
  }

  /**
   * Only wraps the session; nothing is asked of the daemon here.
   */
  public static PlatformSecurityManager make(BDaemonSession session)
  {
    return new PlatformSecurityManager(session);
  }

  /**
   * The session to the daemon, null when no daemon could be reached.
   */
  public BDaemonSession getSession() { return session; }

  private final BDaemonSession session;
}
