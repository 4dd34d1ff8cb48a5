// Stand-in for the host's wrapper of the JVM runtime (module absent): only subclasses may start processes through it.
package com.tridium.nre.util;

import java.io.File;
import java.io.IOException;

public class NreRuntime
{
  protected void setRuntime(Runtime runtime) { this.runtime = runtime; }

  protected Process exec(String[] cmdArray, String[] envp, File dir)
    throws IOException
  {
    return runtime.exec(cmdArray, envp, dir);
  }

  private Runtime runtime;
}
