/*
 * Deletes a module's build outputs. It removes each listed platform lib directory under the module
 * home, plus one named from the lib.suffix property. It then removes the library jar directory,
 * the module jars and the minified JavaScript outputs. When the inherited buildTest flag is set,
 * it also removes the test jar directory and the test jars.
 */
package com.tridium.build;

import java.io.File;

/**
 * CleanCommand.
 */
public class CleanCommand
  extends Env
{

  public static void execute(Module module)
  {
    // cleanup potentially removed platform lib*
    Exec.deleteTree(new File(module.moduleHome, "libWin32"));
    Exec.deleteTree(new File(module.moduleHome, "libWin32_vs"));
    Exec.deleteTree(new File(module.moduleHome, "libWin32_x64"));
    Exec.deleteTree(new File(module.moduleHome, "libWin32_x64_vs"));
    Exec.deleteTree(new File(module.moduleHome, "libLinuxPPC64"));
    Exec.deleteTree(new File(module.moduleHome, "libLinuxX86"));
    Exec.deleteTree(new File(module.moduleHome, "libLinuxX64"));
    Exec.deleteTree(new File(module.moduleHome, "libQnxX86"));
    Exec.deleteTree(new File(module.moduleHome, "libQnxPPCJRE"));
    Exec.deleteTree(new File(module.moduleHome, "libQnxPPCJ9"));
    Exec.deleteTree(new File(module.moduleHome, "libQnxPPC"));
    Exec.deleteTree(new File(module.moduleHome, "libQnxPPC8245"));
    Exec.deleteTree(new File(module.moduleHome, "libQnxSHLE"));
    Exec.deleteTree(new File(module.moduleHome, "libQnxARMLE"));
    Exec.deleteTree(new File(module.moduleHome, "libWinceARMLE"));
    // lib.suffix is optional, and when it is absent no extra directory is removed. For example, a
    // suffix of "X" removes the directory "libX".
    String libSuffix = props.getProperty("lib.suffix");
    if (libSuffix != null)
      Exec.deleteTree(new File(module.moduleHome, "lib" + libSuffix));

    // delete my library jar directory
    Exec.deleteTree(module.libJar);

    // delete jar
    for(int i=0; i<module.jars.length; ++i)
      Exec.deleteFile(module.jars[i]);

    // delete minified js files
    for(int i=0; i<module.jsMinify.length; ++i)
    {
      // A minifier with no single outputFile yields one output per input, so each file from
      // getOutputFiles is deleted instead.
      if (module.jsMinify[i].outputFile == null)
      {
        File[] outFiles = module.jsMinify[i].getOutputFiles();
        for (int j=0; j<outFiles.length; ++j)
          Exec.deleteFile(outFiles[j]);
      } else {
        Exec.deleteFile(module.jsMinify[i].outputFile);
      }

    }

    if (buildTest)
    {
      // delete module test jar directory
      Exec.deleteTree(module.libJarTest);

      // delete test jar
      if (module.packagesTest.length > 0 || module.resourcesTest.length > 0)
      {
        // Test jars are deleted only when the module declares test packages or test resources,
        // while the test jar directory above is removed in either case.
        for(int i=0; i<module.jarsTest.length; ++i)
          Exec.deleteFile(module.jarsTest[i]);
      }
    }
  }
}
