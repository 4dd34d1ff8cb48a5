// Stand-in for the host's throwable helpers (module absent).
package com.tridium.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class ThrowableUtil
{
  private ThrowableUtil() {}

  /** The stack trace as text. */
  public static String dumpToString(Throwable e)
  {
    StringWriter out = new StringWriter();
    e.printStackTrace(new PrintWriter(out, true));
    return out.toString();
  }

  /** The security exception among the throwable and its causes, if any. */
  public static java.util.Optional<Throwable> toSecurity(Throwable e)
  {
    for (Throwable t = e; t != null; t = t.getCause())
      if (t instanceof SecurityException || t instanceof javax.baja.security.PermissionException) return java.util.Optional.of(t);
    return java.util.Optional.empty();
  }
}
