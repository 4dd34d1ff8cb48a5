package com.tridium.build;

import java.io.File;

/**
 * CleanEclipseCommand deletes the eclipse project settings of a module: .project, .classpath
 * and the .settings directory.
 */
public class CleanEclipseCommand
  extends Env
{
  public static void execute(Module module)
  {
    // Only these three eclipse entries of the module home are deleted.
    Exec.deleteFile(new File(module.moduleHome, ".project"));
    Exec.deleteFile(new File(module.moduleHome, ".classpath"));
    Exec.deleteTree(new File(module.moduleHome, ".settings"));
  }
}
