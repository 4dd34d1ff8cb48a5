// Stand-in for the host framework's named log (the framework core is absent): writes to java.util.logging.
package javax.baja.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class Log
{
  public static Log getLog(String name) { return new Log(Logger.getLogger(name)); }

  private Log(Logger log) { this.log = log; }

  public boolean isTraceOn() { return log.isLoggable(Level.FINE); }
  public void trace(String msg) { log.fine(msg); }
  public void message(String msg) { log.info(msg); }

  private final Logger log;

  public void error(String msg, Throwable t) { log.log(Level.SEVERE, msg, t); }
}
