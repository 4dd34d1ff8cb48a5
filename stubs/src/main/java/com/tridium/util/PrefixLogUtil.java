// Stand-in for the host framework's prefixed logging (framework core absent): logs a message behind "[source identifier] ".
package com.tridium.util;

import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class PrefixLogUtil
{
  private PrefixLogUtil() {}

  public static void logWithPrefix(Logger log, Level level, String msg, Object source)
  {
    logWithPrefix(log, level, () -> msg, null, source);
  }

  public static void logWithPrefix(Logger log, Level level, String msg, Throwable t, Object source)
  {
    logWithPrefix(log, level, () -> msg, t, source);
  }

  public static void logWithPrefix(Logger log, Level level, Supplier<String> msg, Object source)
  {
    logWithPrefix(log, level, msg, null, source);
  }

  public static void logWithPrefix(Logger log, Level level, Supplier<String> msg, Throwable t, Object source)
  {
    if (!log.isLoggable(level)) return;
    String prefix = source == null ? "" : "[" + identifier(source) + "] ";
    log.log(level, prefix + msg.get(), t);
  }

  /** The source's own log identifier, a component's slot path, else its text. */
  private static String identifier(Object source)
  {
    if (source instanceof IPrefixLoggable) return ((IPrefixLoggable)source).identifierForLogs();
    if (source instanceof javax.baja.sys.BComponent && ((javax.baja.sys.BComponent)source).getSlotPath() != null)
      return String.valueOf(((javax.baja.sys.BComponent)source).getSlotPath());
    return String.valueOf(source);
  }
}
