package com.tridium.build;

/**
 * CleanJavaCommand.
 */
public class CleanJavaCommand
  extends Env
{

  /**
   * Removes only Java build outputs; unlike CleanCommand, platform lib directories and minified js
   * files are left in place.
   */
  public static void execute(Module module)
  {
    // delete my library jar directory
    Exec.deleteTree(module.libJar);

    // delete jar
    for(int i=0; i<module.jars.length; ++i)
      Exec.deleteFile(module.jars[i]);

    if (buildTest)
    {
      // delete module test jar directory
      Exec.deleteTree(module.libJarTest);

      // delete test jar
      for(int i=0; i<module.jarsTest.length; ++i)
        Exec.deleteFile(module.jarsTest[i]);
    }
  }
}
