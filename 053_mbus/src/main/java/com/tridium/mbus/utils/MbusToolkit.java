package com.tridium.mbus.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.util.Lexicon;

/**
 * Logging and lexicon helpers of the M-Bus driver. The logger is the running network's.
 */
public final class MbusToolkit
{
  private MbusToolkit() {}

  public static final Lexicon lex = Lexicon.make("mbus");

  public static String getText(String key) { return lex.getText(key); }

  public static void setLogger(Logger l) { logger = l; }
  public static Logger getLogger() { return logger; }

  /**
   * FINE is the trace level, so callers can test this before building costly trace text.
   */
  public static boolean isTraceOn() { return logger.isLoggable(Level.FINE); }
  public static void trace(String msg) { logger.fine(msg); }
  public static void trace(String msg, Throwable t) { logger.log(Level.FINE, msg, t); }
  public static void error(String msg) { logger.severe(msg); }
  public static void error(String msg, Throwable t) { logger.log(Level.SEVERE, msg, t); }

  /**
   * Volatile so that a logger set by one thread is seen by tracing on every other thread; "mbus"
   * is used until setLogger is called.
   */
  private static volatile Logger logger = Logger.getLogger("mbus");
}
