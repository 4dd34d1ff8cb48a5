package com.tridium.platform.daemon.message;

/**
 * Asks the daemon to restart its web server, so that it serves with the
 * certificate it has now; optionally restarts the daemon as a whole.
 */
public class RestartWebServerMessage extends XmlResponseMessage
{
  public RestartWebServerMessage(boolean restartDaemon)
  {
    this.restartDaemon = restartDaemon;
  }

  /**
   * e.g. "updatedaemon?restartWebServer=true&restartDaemon=true" when the whole daemon restarts
   * too.
   */
  public String getMessageString() { return "updatedaemon?restartWebServer=true" + (restartDaemon ? "&restartDaemon=true" : ""); }

  /**
   * The request carries the session's CSRF token.
   */
  public boolean isStateChangeMessage() { return true; }

  private final boolean restartDaemon;
}
