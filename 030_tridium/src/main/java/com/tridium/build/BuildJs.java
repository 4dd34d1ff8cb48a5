/*
 * Runs each of a module's JavaScript build scripts in a separate process and then jars the module.
 * execute walks module.buildJs in order and passes each script's canonical path and the module
 * name to launchBuildJs. launchBuildJs starts the nre executable under baja.home with a RequireJS
 * entry point, echoes the process's combined output, and calls fatal if it exits with code 1. Each
 * BuildJs instance holds only the script file that its constructor resolves against module.src.
 */
package com.tridium.build;

import com.tridium.build.xml.XElem;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * BuildJs.
 */
public final class BuildJs
  extends Env
{

//////////////////////////////////////////////////////////////////////////
// Access
//////////////////////////////////////////////////////////////////////////

    public final File getJsFile()
    {
      return jsFile;
    }

  public static final void execute(Module module)
  {
    try
    {
      log("BuildJs [" + module.name + ']');

      // run js
      for(int i=0; i<module.buildJs.length; ++i)
      {
        try
        {
          launchBuildJs(module.buildJs[i].getJsFile().getCanonicalFile().toString(), module.name);
        }
        catch (Exception e)
        {
          fatal("Unable to build JavaScript: " + module.buildJs[i].getJsFile(), e);
          // Returning here skips the remaining scripts and the jar step once one script throws.
          return;
        }
      }
      // Jarring runs only after every script has run without an exception.
      JarCommand.jarModule(module);
    }catch(Throwable e)
    {
      e.printStackTrace();
      fatal("Cannot execute command, insure rhino module installed:\n  " + e);
    }

  }

  /**
   * Launch the nre and run the build js file.
   */
  private static final void launchBuildJs(String buildJsFile, String moduleName) throws Exception
  {
    String nreExe = System.getProperty("baja.home") + File.separator + "bin" + File.separator + "nre";
    ProcessBuilder pb = new ProcessBuilder(nreExe, "rhino:" + "com.tridium.js.require.RequireJS", buildJsFile, moduleName);
    // Merging stderr into stdout lets the one read loop below drain all output before waitFor is
    // called.
    pb.redirectErrorStream(true);
    Process process = pb.start();
    BufferedReader in = makeReader(process.getInputStream());
    String line;
    while ((line=in.readLine()) != null)
    {
      System.out.println(line);
    }
    // Only an exit code of 1 is treated as a failed build.
    if(process.waitFor() == 1)
    {
      fatal("Failed to run buildjs for " + moduleName);
    }
  }

  /**
   * Insure a BufferedReader wraps an InputStream.
   */
  private static final BufferedReader makeReader(InputStream in)
  {
    InputStreamReader ir = new InputStreamReader(in);
    return new BufferedReader(ir);
  }

//////////////////////////////////////////////////////////////////////////
// Construction
//////////////////////////////////////////////////////////////////////////

  /**
   * Initialize fields.
   */
  private final void init()
  {
    jsFile = null;
  }

  /**
   * Constructor.
   */
  BuildJs(Module module, XElem xjs)
  {
    init();

    // The "js" attribute is a path relative to the module's src directory.
    jsFile = new File(module.src, xjs.get("js"));
  }

//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////

  /**
   * The js file to run
   */
  private File jsFile;
}
