package com.tridium.platform;

import java.util.logging.Logger;

/**
 * BPlatform holds what the platform module's classes share: its log.
 */
public final class BPlatform
{
  /**
   * This class is never instantiated; only the static log is used.
   */
  private BPlatform() {}

  /**
   * All platform classes share this one logger named "platform".
   */
  public static final Logger log = Logger.getLogger("platform");
}
