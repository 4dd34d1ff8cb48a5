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
}
