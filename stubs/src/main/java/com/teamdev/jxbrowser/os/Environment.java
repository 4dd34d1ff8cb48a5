// Stand-in for the embedded Chromium browser library (no registry serves it): where the engine keeps its Chromium data.
package com.teamdev.jxbrowser.os;

import java.nio.file.Path;
import java.nio.file.Paths;

public final class Environment
{
  private Environment() {}

  public static Path defaultChromiumDir() { return Paths.get(System.getProperty("user.home"), ".jxbrowser"); }
}
