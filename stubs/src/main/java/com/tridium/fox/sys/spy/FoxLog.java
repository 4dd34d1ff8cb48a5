// Stand-in for the fox module's per-channel log (fox module absent): writes to a java.util.logging logger.
package com.tridium.fox.sys.spy;

import java.util.logging.Level;
import java.util.logging.Logger;

public class FoxLog
{
  public FoxLog(String name) { this.log = Logger.getLogger("fox." + name); }

  public boolean isTraceOn() { return log.isLoggable(Level.FINE); }
  public void trace(String msg) { log.fine(msg); }
  public void message(String msg) { log.info(msg); }
  public void error(String msg, Throwable e) { log.log(Level.SEVERE, msg, e); }
  public void error(String msg) { log.severe(msg); }

  private final Logger log;
}
