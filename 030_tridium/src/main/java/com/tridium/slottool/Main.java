/*
 * Reads the leading options `-f`, `-mi` and `-?`, resolves the first remaining argument to a file
 * or directory, and runs one `Compiler` over it. It then saves any module-include changes and
 * prints either the number of compiled files or the collected errors. Resolving the target reads
 * the `baja.home` system property and the `project.home` entry of `lib/devkit.properties` under
 * it. If either value is missing, or the properties cannot be loaded, the process ends with status
 * -1.
 */
package com.tridium.slottool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Command line entry point of the slot compiler.
 */
public class Main
{

////////////////////////////////////////////////////////////////
// Usage
////////////////////////////////////////////////////////////////

  public static void usage()
  {
    System.out.println("");
    System.out.println("usage: slot [-f] [-mi] [-?] <target>");
    System.out.println("    -f  force recompile of specified targets");
    System.out.println("    -mi add missing type declarations to module-include.xml");
    System.out.println("    -?  provides additional help.");
    System.out.println("");
  }

  public static void help()
  {
    System.out.println("slot compiles Baja object files.\n");
    System.out.println("For a file to be compiled, it must have a name");
    System.out.println("  of the form B[A-Z]*.java.\n");
    System.out.println("The format of the target is as in build, e.g");
    System.out.println("  o If the target starts with \"/\", then the path is relative to the developer's home.");
    System.out.println("  o Otherwise, the target is relative to the current directory.");
  }

  static File bajaHome()
  {
    // The value is cached after the first successful lookup; without the property the process
    // exits.
    if (bajaHome == null)
    {
      String homeStr = System.getProperty("baja.home");
      if (homeStr == null)
      {
        System.out.println("Missing system property \"baja.home\"");
        System.exit(-1);
      }
      bajaHome = new File(homeStr);
    }
    return bajaHome;
  }

  static Properties loadProperties(File f)
  {
    Properties props = new Properties();
    try
    {
      FileInputStream fin = new FileInputStream(f);
      props.load(fin);
      fin.close();
    }
    catch(IOException e)
    {
      System.out.println("Cannot load properties: "+f);
      System.exit(-1);
    }
    return props;
  }

  private static File getTarget(String target)
  {
    // The properties file is read on every call, even when the target exists relative to the
    // current directory.
    File x = new File(bajaHome(), "lib" + File.separator + "devkit.properties");
    Properties props = loadProperties(x);
    String homeStr = props.getProperty("project.home");
    if (homeStr == null)
    {
      System.out.println("Missing devkit property \"project.home\"");
      System.exit(-1);
    }
    File home = new File(homeStr);

    // Slashes become the platform separator. A path that exists as given, including an existing
    // absolute one, is used unchanged. Otherwise, and also when the target is only a separator, it
    // is appended to `project.home` as a plain string, so `/src/BFoo.java` becomes that home
    // followed by `/src/BFoo.java`.
    String s = target.replace('/', File.separatorChar);
    if (s.equals(File.separator) || !(new File(s).exists()))
    {
      s = home + s;
    }
    return new File(s);
  }

  private static File bajaHome = null;
  
  public static void main(String[] args)
  {
    if (args.length < 1)
    {
      usage();
      return;
    }

    int argIndex = 0;
    boolean force = false;
    boolean updateModuleIncludeFiles = false;

    // Options are recognised only before the target; the first argument that is not an option ends
    // the loop, and any options after it are never read.
    for(;;)
    {
      // only options given, no target
      if (argIndex >= args.length)
      {
        usage();
        return;
      }
      if (args[argIndex].equals("-f"))
      {
        force = true;
        argIndex++;
      }
      else if (args[argIndex].equals("-mi"))
      {
        updateModuleIncludeFiles = true;
        argIndex++;
      }
      else if (args[argIndex].equals("-?"))
      {
        // `-?` prints usage and help, then exits with status 0 without compiling anything.
        usage();
        help();
        System.exit(0);
      }
      else
      {
        break;
      }
    }
    
    Compiler c = new Compiler(force, updateModuleIncludeFiles);

    String[] names = new String[args.length-argIndex];
    System.arraycopy(args, argIndex, names, 0, args.length-argIndex);
    // Only the first target is compiled; any further arguments are ignored.
    File f = getTarget(names[0]);

    c.compile(f);
    // Module-include changes are saved only after the whole target has been processed.
    UpdateModuleInclude.saveAll();
    
    // The compiled count is printed only when no error was recorded; otherwise only the
    // concatenated error text is printed.
    if (c.getErrors().isSuccess())
    {
      System.out.println("Compiled "+c.getCompileCount()+" files");
    }
    else
    {
      System.out.println(c.getErrors());
    }
  }
}
