package com.tridium.jetty;

import org.eclipse.jetty.util.log.JavaUtilLog;
import org.eclipse.jetty.util.log.Logger;

/**
 * Sends the web server's own log to the "web.jetty" log and its children.
 */
final class NiagaraLogger
  extends JavaUtilLog
{
  private NiagaraLogger(String name)
  {
    super(name);
  }

  @Override
  protected Logger newLogger(String fullname)
  {
    // Every logger Jetty asks for is named under web.jetty, so the levels and handlers of that log
    // apply to it.
    return new NiagaraLogger(ROOT + "." + fullname);
  }

  private static final String ROOT = "web.jetty";
  static final NiagaraLogger defaultLogger = new NiagaraLogger(ROOT);
}
