package com.tridium.build;

import java.io.File;

/**
 * CleanNativeCommand deletes only the native build output: the module's platform lib
 * directories, which hold the objects and libraries the native commands compile and link.
 */
public class CleanNativeCommand
  extends Env
{
  public static void execute(Module module)
  {
    File[] dirs = module.moduleHome.listFiles();
    // listFiles gives null when moduleHome is not a readable directory; the loop then deletes
    // nothing.
    for (int i = 0; dirs != null && i < dirs.length; ++i)
    {
      String name = dirs[i].getName();
      // Every directory whose name starts with "lib" goes, except the module's jar paths.
      if (dirs[i].isDirectory() && name.startsWith("lib") && !dirs[i].equals(module.libJar) && !dirs[i].equals(module.libJarTest))
        Exec.deleteTree(dirs[i]);
    }
  }
}
