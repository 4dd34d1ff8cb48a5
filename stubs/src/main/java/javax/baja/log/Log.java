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
  public void error(String msg) { log.severe(msg); }
  public void warning(String msg) { log.warning(msg); }
  public void trace(String msg, Throwable t) { log.log(Level.FINE, msg, t); }
  public String getLogName() { return log.getName(); }

  public static final int TRACE = 0;
  public static final int MESSAGE = 1;
  public static final int WARNING = 2;
  public static final int ERROR = 3;

  /** True when messages of the level (TRACE, MESSAGE, WARNING, ERROR) are written. */
  public boolean isLoggable(int level)
  {
    return log.isLoggable(level <= TRACE ? Level.FINE : level == MESSAGE ? Level.INFO : level == WARNING ? Level.WARNING : Level.SEVERE);
  }

  /** The lowest level written (TRACE, MESSAGE, WARNING, ERROR). */
  public int getSeverity()
  {
    for (int i = TRACE; i < ERROR; i++) if (isLoggable(i)) return i;
    return ERROR;
  }

  public void setSeverity(int level)
  {
    log.setLevel(level <= TRACE ? Level.FINE : level == MESSAGE ? Level.INFO : level == WARNING ? Level.WARNING : Level.SEVERE);
  }
}
