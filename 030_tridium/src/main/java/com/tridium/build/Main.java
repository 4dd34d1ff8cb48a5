/*
 * Reads command-line arguments, resolves which module directories to build and runs one named
 * command over each module. main rejects arguments containing '=', sets the shared Env flags,
 * separates a trailing command name from the module paths, then parses every module. Java-related
 * commands visit modules in dependency order, using a topological sort over a graph of module
 * names; other commands visit each module and its submodules in listed order. execute dispatches
 * each command name to a command class, and compound commands call execute again for each step.
 * Doc commands boot the runtime through reflection and load a plugin class from the devkit module.
 */
package com.tridium.build;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Commandline launch point.
 */
public class Main
  extends Env
{

  /**
   * Prints help text; main calls it for an argument containing '=', when no module parameter is
   * given, or when a help option is present.
   */
  public static void usage()
  {
    println("");
    println("usage: build <dir|xml> [cmd] [options]");
    println("  dir  Relative or absolute (from home) module directory");
    println("  xml  Relative or absolute (from home) path to module build file");
    println("  cmd  Name of command to execute; default is \"jar\"");
    println("commands:");
    println("  <dir> jar          Recompile Java code and rebuild jar file");
    println("  <dir> clean        Clean all intermediate files");
    println("  <dir> cleannative  Clean only intermediate native files");
    println("  <dir> cleanjava    Clean only intermediate jar files");
    println("  <dir> cleaneclipse Clean eclipse project settings");
    println("  <dir> javah        Generate header files for javah elements");
    println("  <dir> bajadoc      Compile bajadoc reference documentation");
    println("    -all               Compile all packages regardless of doc attribute");
    println("    -html              Compile into html files in {home}/api directory");
    println("  <dir> cleanjar     Build clean, jar");
    println("  <dir> htmldoc      Format html documentation");
    println("  <dir> index        Compile search index");
    println("  <dir> doc          Build bajadoc, htmldoc, index");
    println("  <dir> full         Build clean, jar, doc");
    println("  <dir> win32        Build win32 natives");
    println("  <dir> win32_x64    Build win32 64 bit natives");
    println("  <dir> linux_ppc64  Build linux PPC 64 bit natives ");
    println("  <dir> linux_x86    Build linux natives ");
    println("  <dir> linux_x64    Build linux 64 bit natives ");
    println("  <dir> qnx_x86      Build QNX x86 natives");
    println("  <dir> qnx_ppc      Build QNX ppc natives");
    println("  <dir> qnx_ppc_8245 Build QNX ppc 8245 natives");
    println("  <dir> qnx_armle_v7  Build QNX armle_v7 natives");
    println("  <dir> wince_armle  Build Windows Embedded ARMLE natives");
    println("options:");
    println("  -v         Verbose output");
    println("  -q         Quiet output");
    println("  -t         Build test content.  Applies to jar, cleanjava, cleanjar");
    println("             commands only.");
    println("  -s         Strict, all warnings are fatal");
    println("  -d:< file>  alternate devkit.properties file");
    println("  -buildVersion:<v> specify the build's vendor version");
    println("  -p         Given a pathname within a module directory tree, ");
    println("             build the module.                                ");
    println("             For example, the following are equivalent:       ");
    println("             build -p d:\\niagara\\r3dev\\fw\\alarm\\src\\javax\\baja\\alarm ");
    println("             build -p d:\\niagara\\r3dev\\fw\\alarm");
    println("             Useful for invoking builds from within an editor");
    println("");
    println("  -env       Dump the build environmental variables");
  }

  public static void main(String[] args)
    throws Exception
  {
    // Any Throwable from argument handling, parsing or a command is printed and ends the process
    // with exit status 1; a completed run exits with 0.
    try
    {
      // check for incorrect use of '=' instead of ':'
      for (int j=0; j < args.length; j++)
        if (args[j].indexOf('=') >= 0)
        {
          println("");
          println("ERROR: Invalid argument \"" + args[j] + "\", did you mean to use \":\"?");
          usage();
          return;
        }
      
      Arguments opts = new Arguments(args);
  
      // print env dump
      if (opts.hasOption("env"))
      {
        // The -env option starts the environment with no alternate properties file and the default
        // "jar" command, dumps it and returns without building anything.
        initEnv(null, "jar");
        Env.dump();
        return;
      }
      // sanity check
      if ((opts.parameters.length < 1) || (opts.hasHelpOption()))
      {
        usage();
        return;
      }
  
      // These flags are static fields reached through Env rather than declared here, so every
      // command class run below reads the same settings.
      verbose         = opts.hasOption("v");
      strict          = opts.hasOption("s");
      quiet           = opts.hasOption("q");
      buildTest       = opts.hasOption("t");
  
      // module directories
      String[] modules;
      // The last parameter counts as the command only when there are at least two parameters and
      // its lowercased form passes isCommand. For example, "build fw/alarm clean" gives modules
      // ["fw/alarm"], while "build fw/alarm" or "build a b" treats every parameter as a module
      // path.
      if ( (opts.parameters.length == 1) || !isCommand(opts.parameters[opts.parameters.length-1].toLowerCase()) )
      {
        modules = new String[opts.parameters.length];
      }
      else
      {
        modules = new String[opts.parameters.length-1];
      }
      System.arraycopy(opts.parameters, 0, modules, 0, modules.length);
      if (opts.hasOption("p"))
      {
        // The -p lookup below rewrites only modules[0], so it accepts a single path.
        if (modules.length > 1)
          throw new RuntimeException("Cannot use -p option when multiple directories are given"); 
        
        // If given a .java file, extract the module directory, which is
        // everything up to the src directory:
        if (modules[0].indexOf("src") != -1)
        {
          // The path is cut just before the first "src" it contains. For example,
          // "d:\r3dev\fw\alarm\src\javax" becomes "d:\r3dev\fw\alarm\".
          modules[0] = modules[0].substring(0, modules[0].indexOf("src"));
        }
        else
        {
          // Given a pathname within the module directory tree, 
          // find the parent that contains a build xml file:
          for (File dir = new File(modules[0]); true; dir = dir.getParentFile())
          {
            // The loop walks up one parent at a time; getParentFile returns null once no parent
            // remains, which ends the search with an error.
            if (dir == null)
              throw new RuntimeException("Module directory not found.");
            if (findBuildXmls(dir).length > 0)
            {
              modules[0] = dir.getAbsolutePath();
              break;
            }
          }
        }
      }

      // command
      String cmd = "jar";
      // Fewer modules than parameters means the last parameter was taken as the command, and it is
      // lowercased, so "JAR" runs as "jar".
      if (modules.length < opts.parameters.length) cmd = opts.parameters[opts.parameters.length-1].toLowerCase();
      // The -d option value, or null when the option is absent, is passed with the command; this
      // happens before the loop below reads Env.projectHome.
      initEnv(opts.getOption("d"), cmd);

      String buildVersionStr = opts.getOption("buildVersion");
      if (buildVersionStr != null)
      {
        Env.buildVersion = new Version(buildVersionStr);
        log("#");
        log("# Build Version = " + Env.buildVersion);
        log("#");
      }

      Module[] moduleInstances = new Module[modules.length];
      for (int i=0; i < modules.length; ++i)
      {
        // Forward slashes are turned into the platform separator, so "fw/alarm" becomes "fw\alarm"
        // on Windows.
        modules[i] = modules[i].replace('/', File.separatorChar);
        // A path that does not exist as given, or is only the separator, is prefixed with
        // projectHome by plain string concatenation, with no separator inserted between them.
        if (modules[i].equals(File.separator) || !new File(modules[i]).exists())
        {
          modules[i] = Env.projectHome + modules[i];
        }

        moduleInstances[i] = Parser.parse(new File(modules[i]), false);
      }

      // Timing starts after every module is parsed, so the printed duration covers only command
      // execution.
      long start = System.currentTimeMillis();

      // execute command logic
      Module[] depends;

      // Java commands need each module built after the modules it depends on, so they get the
      // sorted order. Other commands take findModules' order of each project followed by its
      // submodules.
      if (isJavaCommand(cmd))
        depends = sortModules(moduleInstances, false);
      else
        depends = findModules(moduleInstances);

      // The loop stops at the first module whose execute returns false; only the devkit plugin
      // commands can produce false.
      boolean cont = true;
      for (int i=0; (i<depends.length) && cont; ++i)
        cont = execute(depends[i], cmd, opts);
            
      // Test jars are built only if every module succeeded, using the separate test dependency
      // graph.
      if (buildTest && (cmd.equals("jar") || cmd.equals("cleanjava") || cmd.equals("cleanjar")) && cont)
      {
        Module[] testDepends = sortModules(moduleInstances, true);
        for (int i=0; i<testDepends.length; ++i)
        {
          JarCommand.executeTest(testDepends[i]);
        }
      }
      
      // This block runs for any command, but only the native platform commands below do any work;
      // for "jar" the loop finds no match.
      if (buildTest && cont)
      {
        Module[] testDepends = sortModules(moduleInstances, true);
        for (int i=0; i<testDepends.length; ++i)
        {
          if (cmd.equals("win32"))
            Win32Command.executeTest(testDepends[i], "win32");
          else if (cmd.equals("win32_x64"))
            Win32Command.executeTest(testDepends[i], "win32_x64");
          else if (cmd.equals("linux_x86"))
            LinuxCommand.executeTest(testDepends[i], "linux_x86");
          else if (cmd.equals("linux_x64"))
            LinuxCommand.executeTest(testDepends[i], "linux_x64");
          else if (cmd.equals("linux"))
            LinuxCommand.executeTest(testDepends[i], "linux");
          else if (cmd.equals("qnx_ppc"))
            QnxCommand.executeTest(testDepends[i], "qnx_ppc");
          else if (cmd.equals("qnx_ppc_8245"))
            QnxCommand.executeTest(testDepends[i], "qnx_ppc_8245");
          else if (cmd.equals("qnx_armle_v7"))
            QnxCommand.executeTest(testDepends[i], "qnx_armle_v7");
        }
      }

      long end = System.currentTimeMillis();
      // The duration is whole seconds, truncated; for example, 1999 ms prints 0 and 2500 ms prints
      // 2.
      System.out.println("*** Success! **** [Duration: " + ((end-start)/1000) + " sec]");
      System.exit(0);
    }
    catch(Throwable e)
    {
      e.printStackTrace();
      System.exit(1);
    }
  }

  /**
   * Selects topological ordering in main. cleannative, cleaneclipse, javah and the platform
   * commands are not listed, so they use findModules' order.
   */
  public static boolean isJavaCommand(String cmd)
  {
  	 return
  	    cmd.equals("jar"    ) ||
  	    cmd.equals("clean"  ) ||
  	    cmd.equals("cleanjava") ||
  	    cmd.equals("cleanjar") ||
  	    cmd.equals("src"    ) ||
  	    cmd.equals("doc"    ) ||
  	    cmd.equals("bajadoc") ||
  	    cmd.equals("htmldoc") ||
  	    cmd.equals("index") ||
  	    cmd.equals("cleanjar") ||
  	    cmd.equals("full");
  }

  /**
   * Lists the names main accepts as a trailing command; any other last parameter is treated as a
   * module path.
   */
  public static boolean isCommand(String cmd)
  {
    return 
      cmd.equals("jar"    ) ||
      cmd.equals("clean"  ) ||
      cmd.equals("cleannative") ||
      cmd.equals("cleanjava") ||
      cmd.equals("cleaneclipse") ||
      cmd.equals("javah"  ) ||
      cmd.equals("win32"  ) ||
      cmd.equals("win32_x64") ||
      cmd.equals("linux_x86") ||
      cmd.equals("linux_x64") ||
      cmd.equals("linux") ||
      cmd.equals("qnx_ppc") ||
      cmd.equals("qnx_ppc_8245") ||
      cmd.equals("qnx_armle_v7") ||
      cmd.equals("src"    ) ||
      cmd.equals("bajadoc") ||
      cmd.equals("htmldoc") ||
      cmd.equals("index") ||
      cmd.equals("doc"    ) ||
  	  cmd.equals("cleanjar") ||
  	  cmd.equals("full");
  }

  /**
   * Returns false only when a devkit plugin returns false; an unrecognized name goes to fatal.
   * Compound commands run their steps in the fixed order shown, discard the step results and
   * return true.
   */
  public static boolean execute(Module project, String cmd, Arguments opts)
  {
    boolean cont = true;

    // jar and clean
    if (cmd.equals("jar"    )) 
    {
      JarCommand.execute(project);
      // The JavaScript build runs after the jar build and only when the module declares buildJs
      // entries.
      if (project.buildJs.length > 0) BuildJs.execute(project);
    }
    else if (cmd.equals("clean"  )) CleanCommand.execute(project);
    else if (cmd.equals("cleannative")) CleanNativeCommand.execute(project);
    else if (cmd.equals("cleanjava")) CleanJavaCommand.execute(project);
    else if (cmd.equals("cleaneclipse")) CleanEclipseCommand.execute(project);

    // compilers
    else if (cmd.equals("javah"    )) JavahCommand.execute(project);
    else if (cmd.equals("win32"    )) Win32Command.execute(project, "win32");
    else if (cmd.equals("win32_x64")) Win32Command.execute(project, "win32_x64");
    else if (cmd.equals("linux_x86")) LinuxCommand.execute(project, "linux_x86");
    else if (cmd.equals("linux_x64")) LinuxCommand.execute(project, "linux_x64");
    else if (cmd.equals("linux")){ LinuxCommand.execute(project, "linux"); }
    else if (cmd.equals("qnx_ppc")) {QnxCommand.execute(project, "qnx_ppc"); }
    else if (cmd.equals("qnx_ppc_8245")) {QnxCommand.execute(project, "qnx_ppc_8245"); }
    else if (cmd.equals("qnx_armle_v7")) {QnxCommand.execute(project, "qnx_armle_v7"); }
    else if (cmd.equals("src"    )) SrcCommand.execute(project);

    // devkit plugin
    else if (cmd.equals("bajadoc" )) cont = executeDevkitPlugin(project, BAJADOC_PLUGIN, opts);
    else if (cmd.equals("htmldoc" )) cont = executeDevkitPlugin(project, HTMLDOC_PLUGIN, opts);
    else if (cmd.equals("index" ))   cont = executeDevkitPlugin(project, INDEX_PLUGIN, opts);

    // compound commands
    else if (cmd.equals("doc"    ))
    {
      // Each step is a recursive execute call on the same module.
      execute(project, "bajadoc", opts);
      execute(project, "htmldoc", opts);
      execute(project, "index", opts);
    }
    else if (cmd.equals("cleanjar"  ))
    {
      execute(project, "clean", opts);
      execute(project, "jar", opts);
    }
    else if (cmd.equals("full"  ))
    {
      execute(project, "clean", opts);
      execute(project, "jar", opts);
      execute(project, "bajadoc", opts);
      execute(project, "htmldoc", opts);
      execute(project, "index", opts);
    }
    else fatal("Unknown command: " + cmd);


    return cont;
  }

////////////////////////////////////////////////////////////////////////////
// Devkit Plugin
////////////////////////////////////////////////////////////////////////////

  private static boolean executeDevkitPlugin(Module project, String pluginClass, Arguments opts)
  {
    DevkitPluginCommand plugin = null;
    // Runtime classes are reached only through reflection. The order matters: Nre is booted before
    // the key rings are loaded and before Sys.loadModule is called.
    try
    {
      // boot Nre so that the devkit module can be loaded
      Class nre = Class.forName("com.tridium.sys.Nre");
      // Null parameter types and arguments invoke the static, no-argument boot method.
      nre.getMethod("boot", ((Class[])null)).invoke(null, ((Object[])null));

      // Load the key rings
      Method loadKeyRings = nre.getDeclaredMethod("loadKeyRings",
        new Class[] { stringClass == null ? stringClass = classForName("java.lang.String") : stringClass,
                      stringClass == null ? stringClass = classForName("java.lang.String") : stringClass,
                      boolean.class });
      // getDeclaredMethod can return a method that is not public, and setAccessible lets it be
      // invoked from here.
      loadKeyRings.setAccessible(true);
      // The key directory comes from the baja.home system property; if that property is unset, the
      // concatenation gives "null/security".
      String keyDir = System.getProperty("baja.home") + "/security";
      loadKeyRings.invoke(null, new Object[] { keyDir, ".km", Boolean.FALSE });

      // find our plugin command class
      Class sys = Class.forName("javax.baja.sys.Sys");
      // loadModule("devkit") returns a module object, and loadClass is invoked on it with the
      // plugin class name. The class is then created through its no-argument constructor and cast
      // to DevkitPluginCommand.
      Object devkit = sys.getMethod("loadModule", new Class[] { 
        stringClass == null ? stringClass = classForName("java.lang.String") : stringClass 
      }).invoke(null, new Object[] { "devkit" });
      Class baja = Class.forName("javax.baja.sys.BModule");
      Class pluginCls = (Class)baja.getMethod("loadClass", new Class[] { 
        stringClass == null ? stringClass = classForName("java.lang.String") : stringClass 
      }).invoke(devkit, new Object[] { pluginClass });
      plugin = (DevkitPluginCommand)pluginCls.newInstance();
    }
    catch(InvocationTargetException e)
    {
      e.printStackTrace();
      // InvocationTargetException wraps whatever the reflected method threw, so that underlying
      // exception is what gets passed to fatal.
      fatal("Cannot execute command; insure devkit module installed", e.getTargetException());
    }
    catch(Throwable e)
    {
      e.printStackTrace();
      fatal("Cannot execute command, insure devkit module installed:\n  " + e) ;
    }

    // The plugin's result becomes the continue flag that execute returns to main.
    return plugin.execute(project, opts);
  }

////////////////////////////////////////////////////////////////////////////
// Dependencies
////////////////////////////////////////////////////////////////////////////

  public static Module[] findModules(Module[] projects)
  {
    // Builds a depth-first, preorder list of each project followed by its submodules, recursively.
    // A module reached twice appears twice.
    ArrayList all = new ArrayList();
    for (int i=0; i<projects.length; ++i)
      accumModules(projects[i], all);
    return (Module[])all.toArray(new Module[all.size()]);
  }

  private static void accumModules(Module project, List all)
  {
    all.add(project);
    for (int i=0; i<project.submodules.length; ++i)
      accumModules(project.submodules[i].submodule, all);
  }

  public static Module[] sortModules(Module[] projects, boolean testContent)
  {
    // map links each name (or test name) to its Module. The graph's vertices are names, so it can
    // include dependencies that were not among the given projects.
    Map map = new HashMap();
    Digraph d = new Digraph();

    for (int i=0; i<projects.length; ++i)
      accumDependencies(d, map, projects[i], testContent);
    try
    {
      // Names with no Module in map are skipped, so s holds exactly map.size() entries. For
      // example, if A depends on B but only A was given, sorted is [B, A] and s is [A].
      Object[] sorted = d.topologicalSort();
      Module[] s = new Module[map.size()];
  
      // map string names to module objects in sorted order
      for(int i=0, j=0; j<sorted.length; ++j)
      {
        Object m = map.get(sorted[j]);
        if (m != null) s[i++] = (Module)m;
      }
      return s;
    }
    catch(CyclicGraphException e)
    {
      // if we have a cyclic graph, dump it out to help diagnose error
      System.out.println(d.toString());
      // The graph is printed and the exception is passed on; sortModules declares no throws
      // clause, so CyclicGraphException must be unchecked.
      throw e;
    }
  }

  private static void accumDependencies(Digraph d, Map map, Module p, 
                                        boolean testContent)
  {
    // In test mode, a module is keyed by getTestName and linked through dependenciesTest, and its
    // own test name is skipped as a dependency. A module without test content adds nothing itself,
    // but its submodules are still visited below.
    if (testContent)
    {
      // Only modules with test content are added.
      if(p.hasTestContent()==true)
      {
        String testName = p.getTestName();
        map.put(testName, p);
        
        if( !d.hasVertex(testName) )
          d.addVertex(testName);
        
        for(int i=0; i<p.dependenciesTest.length; i++)
        {
          if( !p.dependenciesTest[i].name.equals(testName) )
            addDependency(d, testName, p.dependenciesTest[i].name);
        }
      }
    }
    else
    {
      // Putting a name a second time replaces the earlier Module for that name.
      map.put(p.name, p);

      // insure vertex added even with no edges
      if (!d.hasVertex(p.name)) d.addVertex(p.name);
  
      // add dependency edges
      for(int i=0; i<p.dependencies.length; ++i)
        addDependency(d, p.name, p.dependencies[i].name);
      // Shared modules are added as ordinary dependency edges, so a shared module is ordered
      // before the module sharing it.
      for (int i=0; i<p.shares.length; ++i)
        addDependency(d, p.name, p.shares[i].shareModule);

      // web implicitly depends on wbapplet
      if (p.name.equals("web"))
        addDependency(d, "web", "wbapplet");
    }
      
    // Submodules are added to the same graph and map, so they take part in the same sort.
    for(int i=0; i<p.submodules.length; ++i)
      accumDependencies(d, map, p.submodules[i].submodule, testContent);
  }

  /**
   * Both vertices are created on demand, and the edge runs from the dependency to the dependent so
   * the sort lists the dependency first. For example, addDependency(d, "web", "wbapplet") adds the
   * edge wbapplet to web.
   */
  private static void addDependency(Digraph d, String from, String to)
  {
    if (!d.hasVertex(from)) d.addVertex(from);
    if (!d.hasVertex(to)) d.addVertex(to);
    d.addEdge(to, from);
  }

////////////////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////////////////

  public static final String BAJADOC_PLUGIN = 
    "com.tridium.devkit.bajadoc.BajadocCommand";
  /**
   * These class names are loaded through the devkit module in executeDevkitPlugin, not from the
   * build tool's own classpath.
   */
  public static final String HTMLDOC_PLUGIN = 
    "com.tridium.devkit.htmldoc.HtmldocCommand";
  public static final String INDEX_PLUGIN = 
    "com.tridium.devkit.indexer.IndexCommand";
  
  
////////////////////////////////////////////////////////////////////////////
// Cached classes
////////////////////////////////////////////////////////////////////////////
  static Class stringClass;
  private static Class cachedNreCls;
  
/*
 * Class.forName with NoClassDefFoundError instead of ClassNotFoundException
 */
static Class classForName(String name) 
{
  // Turns ClassNotFoundException into NoClassDefFoundError, so it can be called inside expressions
  // without a try block. The reflective calls above use it to fill stringClass the first time it
  // is needed.
  try 
  {
    return Class.forName(name);
  } 
  catch (ClassNotFoundException e) 
  {
    throw new NoClassDefFoundError(e.getMessage());
  }
}

  
}
