// Stand-in for the runtime's diagnostics (nre absent): logs the time operations take at FINE to "diagnostics".
package com.tridium.nre.diagnostics;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class DiagnosticUtil
{
  private DiagnosticUtil() {}

  public static long nanoTime() { return System.nanoTime(); }

  /** The start time, or 0 when the operation is not logged. */
  public static long startIfLoggable(String op)
  {
    return LOG.isLoggable(Level.FINE) ? System.nanoTime() : 0;
  }

  public static void complete(long start, String op, String detail)
  {
    if (start != 0 && LOG.isLoggable(Level.FINE))
      LOG.fine(op + " " + detail + ": " + (System.nanoTime() - start) / 1000 + " us");
  }

  private static final Logger LOG = Logger.getLogger("diagnostics");
}
