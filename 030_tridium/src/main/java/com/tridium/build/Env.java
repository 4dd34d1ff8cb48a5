package com.tridium.build;

import com.tridium.build.xml.XElem;
import com.tridium.build.xml.XException;
import com.tridium.build.xml.XParser;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * Build Environment
 *
 */
public class Env
{

//////////////////////////////////////////////////////////////////////////
// Environment
//////////////////////////////////////////////////////////////////////////

  /**
   * Dump the environment.
   */
  public static void dump()
  {
    // Prints every resolved setting with labels padded to 18 columns. It reads the static fields,
    // so it is only meaningful after initEnv has run.
    System.out.println("---build env---");
    System.out.println(pad("projectHome:", 18)     + projectHome);
    System.out.println(pad("relHome:", 18)         + relHome);
    System.out.println(pad("relLib:", 18)          + relLib);
    System.out.println(pad("relModules:", 18)      + relModules);
    System.out.println(pad("jreHome:", 18)         + jreHome);
    System.out.println(pad("jreLib:", 18)          + jreLib);

    // Editions come from HashMap, so the order they print in is not fixed.
    Iterator it = editions.keySet().iterator();
    while(it.hasNext())
    {
      Object key = it.next();
      System.out.println(pad(key + ":", 18) + editions.get(key));
    }

    System.out.println(pad("buildJar:", 18)         + buildJar);
    System.out.println(pad("niagaradJar:", 18)      + niagaradJar);
    System.out.println(pad("htmlDocHome:", 18)     + htmlDocHome);
    System.out.println(pad("docSourceLib:", 18)    + docSourceLib);
    System.out.println(pad("verbose:", 18)         + verbose);
    System.out.println(pad("quiet:", 18)           + quiet);
    System.out.println(pad("strict:", 18)          + strict);
    System.out.println(pad("buildVersion:", 18)    + buildVersion);
    System.out.println(pad("primeCmd:", 18)        + primeCmd);
    System.out.println(pad("targetPlatform:", 18)  + targetPlatform);
    System.out.println(pad("osName:", 18)          + System.getProperty("os.name"));
    // A host name lookup failure only prints a stack trace, so the dump still finishes.
    try { System.out.println(pad("buildHost:", 18) + InetAddress.getLocalHost().getHostName()); } catch (Exception e) { e.printStackTrace(); }
    System.out.println("---------------");
  }

  /** Pad the name on the right */
  private static String pad(String s, int length)
  {
    // Labels at or past the width are returned unchanged, never cut. PADDING holds 32 spaces, so a
    // length above 32 would throw in substring.
    if (s.length() >= length) return s;
    return s + PADDING.substring(0, length-s.length());
  }

  /** Read in the given devkit file into the new properties */
  private static void readDevkitFile(File f)
  {
    // A missing file is skipped without any error, so every devkit layer is optional. Only a file
    // that exists but cannot be read is fatal.
    if (!quiet) System.out.println("Loading [" + f.toString() + "]");
    if (f.exists())
    {
      try
      {
        // If load throws, the stream is not closed here. fatal exits the VM right after.
        FileInputStream in = new FileInputStream(f);
        MacroProperties x = new MacroProperties();
        x.load(in);
        in.close();

        // append the props
        props.append(x);
      }
      catch(IOException e)
      {
        fatal("Cannot load properties file: " + f);
      }
    }

  }

  /**
   * Initialize the build environment.  This must be called at start of
   * the VM.
   */
  public static void initEnv(String devkitName, String primeCmd)
  {
    // save primeCmd
    Env.primeCmd = primeCmd;

    // lookup the baja.home system property
    String bajaHome = System.getProperty("baja.home");
    // fatal calls System.exit, so the code below never sees a null bajaHome.
    if (bajaHome == null) fatal("Missing system property \"baja.home\"");
    File baseDevkitDir = new File(bajaHome);

    // initialize the properties with year
    props = new MacroProperties();
    // These are put in before any devkit file is read, so devkit values can refer to ${year} and
    // ${user.home}.
    props.put("year", "" + (new GregorianCalendar().get(Calendar.YEAR)));
    props.put("user.home", System.getProperty("user.home"));

    // if a devkit name isn't passed in, choose the devkit based on the
    // prime command
    if (devkitName == null)
    {
      // A null or unmatched primeCmd leaves devkitName null here. A null primeCmd would throw
      // NullPointerException on equals.
      if (Env.primeCmd.equals(LINUX_X86))  { devkitName = "devkit-linux-x86.properties";  }
      else if (Env.primeCmd.equals(LINUX_X64)) { devkitName = "devkit-linux-x64.properties";  }
      else if (Env.primeCmd.equals(LINUX))     { fatal("Must specify devkit.properties file for generic Linux"); }
      else if (Env.primeCmd.equals(QNX_PPC))   { devkitName = "devkit-qnx-ppc.properties"; }
      else if (Env.primeCmd.equals(QNX_PPC_8245))   { devkitName = "devkit-qnx-ppc-8245.properties"; }
      else if (Env.primeCmd.equals(QNX_ARMLE_V7))   { devkitName = "devkit-qnx-armle-v7.properties"; }
      else if (Env.primeCmd.equals(WIN32))     { devkitName = "devkit-win32.properties";         }
      else if (Env.primeCmd.equals(WIN32_X64)) { devkitName = "devkit-win32.properties";         }
    }

    // if still null, use the windows devkit when the OS name
    // contains "win"
    if (devkitName == null && System.getProperty("os.name").toLowerCase().indexOf("win") >= 0)
    {
      // If devkitName is still null at this point, the two reads below build the names "null" and
      // "local.null", and readDevkitFile skips them as missing files.
      devkitName = "devkit-win32.properties";
    }

    // load devkits in this order
    readDevkitFile(new File(baseDevkitDir, "lib"+File.separator+"devkit.properties"));
    // Files are appended in order, general first, then local overrides, then the platform file,
    // then the local platform file. Any precedence between duplicate keys depends on
    // MacroProperties.append.
    readDevkitFile(new File(baseDevkitDir, "lib"+File.separator+"local.devkit.properties"));
    readDevkitFile(new File(baseDevkitDir, "lib"+File.separator+devkitName));
    readDevkitFile(new File(baseDevkitDir, "lib"+File.separator+"local."+devkitName));

    // project home
    String projectHomeStr = props.resolve("project.home");
    // "build" is required and fatal if absent. "project.home" above is resolved without that
    // check.
    buildVersion = new Version(getProperty(props, "build"));

    // populate the static config vars from the properties
    projectHome      = new File(projectHomeStr);
    // rel.home is always the baba.home directory, never a devkit value. It is put into props after
    // the devkits load, so it replaces any devkit setting of that key.
    relHome          = baseDevkitDir;
    props.put("rel.home", relHome.toString());
    relLib           = new File(relHome, "lib");
    relBin           = new File(relHome, "bin");
    relModules       = new File(relHome, "modules");
    jreHome          = new File(System.getProperty("java.home"));
    jreLib           = new File(jreHome, "lib");
    // Falls back to "win32" when the devkits do not define target.platform.
    targetPlatform   = props.resolve("target.platform", "win32");
    // Must run after jreLib and relBin are set, because buildEditions reads both.
    buildEditions(relLib);
    buildJar         = new File(relLib, "build.jar");
    niagaradJar      = new File(relBin, "niagarad.jar");
    cryptoCoreJar    = new File(relBin, "cryptoCore.jar");
    j9BasicProvider  = new File(relBin, "j9BasicProvider.jar");
    nreJar           = new File(relBin, "nre.jar");
    htmlDocHome      = new File(relHome, "doc");
    docSourceLib     = new File(projectHome, "docs" + sep + "docSource" + sep + "libJar");

    // create modules dir if needed
    if (!relModules.exists())
    {
      // The directory is created before any build step can need it. A failure from mkdirs is not
      // checked.
      log("Create directory [" + relModules + "]");
      relModules.mkdirs();
    }

    // if in verbose mode, dump out the environment
    if (verbose) dump();
  }

//////////////////////////////////////////////////////////////////////////
// Editions
//////////////////////////////////////////////////////////////////////////

  public static class Edition
  {
    /**
     * Holds an edition name and its classpath string. toString returns the classpath, which is
     * what dump prints.
     */
    Edition(String name, String cp)
    {
      this.name = name;
      this.cp   = cp;
    }
    public String toString() { return cp; }
    public final String name;
    public final String cp;
  }

  /**
   * Build edition map, keyed by name to "j2me", "j2se", or explicit.
   */
  public static void buildEditions(File libDir)
  {
    // intialize
    if (editions != null) editions.clear();
    else editions = new HashMap();

    // j2se
    String j2se = "";

    // j2se is built from whichever JRE jars exist, joined by File.pathSeparator. If rt.jar is
    // missing, the string starts with a separator.
    File jre = new File(jreLib, "rt.jar");
    if (jre.isFile()) j2se += jre.toString();

    jre = new File(jreLib, "jce.jar");
    if (jre.isFile()) j2se += File.pathSeparator + jre.toString();

    jre = new File(jreLib, "jsse.jar");
    if (jre.isFile()) j2se += File.pathSeparator + jre.toString();

    // Adding plugin.jar to j2se classpath
    jre = new File(jreLib, "plugin.jar");
    if (jre.isFile()) j2se += File.pathSeparator + jre.toString();

    // looping files in ${baja.home}\bin\ext\
    File[] files = new File(relBin, "ext").listFiles();
    // listFiles returns null when bin/ext is missing, so the null check makes that directory
    // optional. Only plain files are added; subdirectories are skipped.
    if (files != null)
    {
      for (int i = 0; i < files.length; i++)
      {
        if (files[i].isFile()) j2se += File.pathSeparator + files[i].toString();
      }
    }

    // j2se and j2se-5.0 share the same classpath.
    editions.put(EDITION_J2SE, new Edition(EDITION_J2SE, j2se));
    editions.put(EDITION_J2SE_5, new Edition(EDITION_J2SE_5, j2se));

    // loop for other editions
    File editionsDir = new File(libDir, "editions");
    String[] editionFiles = editionsDir.list();
    if (editionFiles != null)
    {
      for (int i=0; i<editionFiles.length; i++)
      {
        String name = editionFiles[i];
        File f = new File(editionsDir, name);
        // Each directory under lib/editions becomes an edition named after that directory. A
        // directory named j2se or j2se-5.0 replaces the built-in entry.
        if (f.isDirectory())
        {
          String[] arr = f.list();
          StringBuffer cp = new StringBuffer(128);
          // j2me and j2se-headless start from an empty classpath. Every other edition starts with
          // the full j2se classpath and its own jars are appended after it.
          if (!name.equals(EDITION_J2ME) && !name.equals(EDITION_J2SE_HEADLESS)) cp.append(j2se);
          for (int j=0; j<arr.length; j++)
          {
            if (arr[j].endsWith(".zip") || arr[j].endsWith(".jar"))
            {
              // The separator goes in only when something came before it. For example, j2me with
              // a.jar and b.zip gives "a.jar" + pathSeparator + "b.zip".
              if (cp.length() != 0) cp.append(File.pathSeparatorChar);
              cp.append(new File(f, arr[j]).toString());

            }
          }
          name = f.getName();
          editions.put(name, new Edition(name, cp.toString()));

        }
      }
    }
  }

  /**
   * Map an XElem's doc attribute to a DOC_xxx constant:
   *   DOC_NONE     false
   *   DOC_FULL     true
   *   DOC_BAJAONLY bajaonly
   */
  public static int toDoc(XElem x, int defVal)
  {
    // A missing attribute returns defVal. Values are matched exactly and are case-sensitive.
    String s = x.get("doc", null);
    if (s == null) return defVal;
    if (s.equals("false")) return DOC_NONE;
    else if (s.equals("bajaonly")) return DOC_BAJAONLY;
    else if (s.equals("true")) return DOC_FULL;
    else fatal("Unknown doc value: " + s + " [false | true | bajaonly]");
    // Only reached after fatal, which exits, so -1 is never actually returned.
    return -1;
  }

  /**
   * Map an XElem's edition attribute to a edition name.
   * Return null if invalid value.
   */
  public static String toEdition(XElem x, String defVal)
  {
    // An absent attribute falls back to defVal. That default is checked against the map like any
    // other value.
    String s = x.get("edition", null);
    if (s == null) s = defVal;
    if (editions.get(s) == null)
    {
      // The list of valid names is built but not used. Callers only get null.
      StringBuffer msg = new StringBuffer(32);
      msg.append('[');
      Iterator it = editions.keySet().iterator();
      boolean first = true;
      while(it.hasNext())
      {
        if (!first) msg.append(" | ");
        msg.append(it.next());
        first = false;
      }
      msg.append(']');
      return null;
    }
    return s;
  }

  /**
   * Given an edition name return the classpath for the edition.
   */
  public static String editionToClassPath(String edition)
  {
    // An unknown edition gives an empty classpath, not an error.
    Edition e = (Edition)editions.get(edition);
    if (e == null) return "";
    return e.cp;
  }

//////////////////////////////////////////////////////////////////////////
// Utils
//////////////////////////////////////////////////////////////////////////

  /**
   * Map an XElem's install attribute to a INSTALL_ constant.
   */
  public static int toInstall(XElem x, int defVal)
  {
    // Values are matched exactly and are case-sensitive. An unknown value is fatal, and the -1
    // below is never returned.
    String s = x.get("install", null);
    if (s == null) return defVal;
    if (s.equals("runtime")) return INSTALL_RUNTIME;
    else if (s.equals("ui")) return INSTALL_UI;
    else if (s.equals("doc")) return INSTALL_DOC;
    else fatal("Unknown install value: " + s + " [runtime | ui | doc]");
    return -1;
  }

  /**
   * Map an install mode to a String name
   */
  public static String fromInstall(int install)
  {
    // The inverse of toInstall. Any value outside the three constants throws.
    switch (install)
    {
      case INSTALL_RUNTIME: return "runtime";
      case INSTALL_UI:      return "ui";
      case INSTALL_DOC:     return "doc";
      default: throw new IllegalStateException();
    }
  }

  /**
   * Return an array of the build xml files which
   * exist in the specified directory.
   */
  public static File[] findBuildXmls(File dir)
  {
    // A missing directory gives an empty array, never null.
    if (!dir.isDirectory()) return new File[0];
    // Each candidate .xml file is fully parsed to decide if it counts, so this scan costs a parse
    // per file.
    File[] files = dir.listFiles(new FileFilter()
    {
      public boolean accept(File file) { return isBuildXml(file); }
    });

    // sort such that "build.xml" is first, all others by name
    Arrays.sort(files, new Comparator() {
      // "build.xml" always sorts ahead of every other file. At most one file in a directory can
      // have that name, so the two early returns never compare it with itself.
      public int compare(Object ao, Object bo) {
        File a = (File)ao;
        File b = (File)bo;
        if (a.getName().equals("build.xml")) return -1;
        if (b.getName().equals("build.xml")) return 1;
        return a.getName().compareTo(b.getName());
      }
    });

    return files;
  }

  /**
   * Test if the specified file is a build xml file.
   */
  public static boolean isBuildXml(File file)
  {
    // if doesn't end with .xml
    if (!"xml".equals(getFileExtension(file.getName()))) return false;

    // otherwise try to parse it
    try
    {
      // A file counts only if its root element is named "module".
      XElem x = XParser.make(file).parse();
      return "module".equals(x.name());
    }
    catch (XException e)
    {
      // only print invalid syntax if "build.xml"
      if (file.getName().equals("build.xml"))
        fatal("Invalid XML syntax in build.xml: " + e.getMessage());
      // Malformed XML in any file other than build.xml is silently ignored.
      return false;
    }
    catch (Exception e)
    {
      // Any other failure, such as an I/O error, also makes the file count as not a build xml.
      return false;
    }
  }

  /**
   * Get  property by name from the specified properties.
   * If not found, then raise a fatal build error.
   */
  public static String getProperty(Properties props, String name)
  {
    // The null check makes every property read through this method required.
    String s = props.getProperty(name);
    if (s == null) fatal("Missing devkit property \"" + name + "\"");
    return s;
  }

  /**
   * Return the target jar file for a special jar of the form
   *   "build", "niagarad", "nre", "cryptoCore", "j9BasicProvider"
   * Return null if specified name is not a special jar.
   */
  public static File getSpecialModuleJar(String name)
  {
    if (name.equals("build")) return buildJar;
    if (name.equals("niagarad")) return niagaradJar;
    if (name.equals("nre")) return nreJar;
    if (name.equals("cryptoCore")) return cryptoCoreJar;
    if (name.equals("j9BasicProvider")) return j9BasicProvider;
    return null;
  }

  /**
   * Return the extension of the file name (the text after
   * the last dot), or null if there is no dot.
   */
  public static String getFileExtension(String fileName)
  {
    // Uses the last dot, so "a.b.xml" gives "xml". A trailing dot gives the empty string.
    int dot = fileName.lastIndexOf('.');
    if (dot < 0) return null;
    return fileName.substring(dot+1);
  }

  /**
   * Return the target name for a build file when the source file
   * name is converted to the specified extension.
   *   getTargetName("pkg.Foo.bjava", "java") => "pkg.Foo.java"
   */
  public static String getTargetName(String fileName, String fileExtension)
  {
    try
    {
      // With no dot, lastIndexOf returns -1, so the extension is added to the empty string. "Foo"
      // with "java" gives "java". The catch is only reached for a null fileName.
      return fileName.substring(0, fileName.lastIndexOf('.')+1) + fileExtension;
    }
    catch (Exception e)
    {
      fatal("Invalid format for source name: " + fileName);
      return null; // unreachable
    }
  }

  /**
   * Check that a module name is valid:
   *   - starts with alpha
   *   - remainder alphanumeric
   *   - no longer than 25 characters
   */
  public static void checkValidModuleName(String module)
  {
    // Lengths from 1 to 25 are allowed. An empty name fails here before any character check.
    if (module.length() < 1)
      fatal("Invalid module name \""+module+"\" length < 1");
    if (module.length() > 25)
      fatal("Invalid module name \""+module+"\" length > 25");
    for (int i = 0; i < module.length(); ++i)
      checkModuleNameChar(module, i);
  }
  private static void checkModuleNameChar(String module, int i)
  {
     char ch = module.charAt(i);
     if  (('a' <= ch) && (ch <= 'z')) return;
     if  (('A' <= ch) && (ch <= 'Z')) return;
     // Digits are rejected at index 0, so a name must start with a letter. Only ASCII letters
     // pass.
     if (0 < i && ('0' <= ch) && (ch <= '9')) return;
     fatal("Invalid module name \""+module+"\" invalid char '"+ch+"'");
  }

//////////////////////////////////////////////////////////////////////////
// Logging
//////////////////////////////////////////////////////////////////////////

  /**
   * Print the specified message.
   */
  public static void println(String msg)
  {
    System.out.println(msg);
  }

  /**
   * Print the specified message.
   */
  public static void log(String msg)
  {
    // Suppressed by quiet, unlike println, which always prints.
    if (!quiet) System.out.println(msg);
  }

  /**
   * Print a warning.
   */
  public static void warning(String msg)
  {
    // Strict mode turns every warning into a fatal exit.
    if (strict) fatal(msg);
    if (!quiet) System.out.println("WARNING: " + msg);
  }

  public static void fatal(String msg)                 { fatal(msg, null); }

  /** Print a fatal error, then exit */
  public static void fatal(String msg, Throwable e)
  {
    System.out.println("FATAL: " + msg);
    if (e != null) e.printStackTrace();
    // Exits the whole VM with status -1. Callers that return a value after calling fatal do so
    // only to satisfy the compiler.
    System.exit(-1);
  }

//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////

  // Configuration Files (specified by devkit.properties)
  public static MacroProperties props;          // properties file
  public static File projectHome;               // project.home
  public static File relHome;                   // rel.home
  public static File relLib;                    // lib dir in rel.home
  public static File relBin;                    // bin dir in rel.home
  public static File relModules;                // modules directory in rel.home
  public static File jreHome;                   // java.home
  public static File jreLib;                    // java lib dir
  public static HashMap editions;               // class path defs for editions
  public static File buildJar;                  // rel/lib/build.jar
  public static File niagaradJar;               // rel/bin/niagarad.jar
  public static File cryptoCoreJar;             // rel/bin/cryptoCore.jar
  public static File j9BasicProvider;           // rel/bin/j9BasicProvider.jar
  public static File nreJar;                    // rel/bin/nre.jar
  public static File htmlDocHome;               // doc directory in rel.home
  public static File docSourceLib;              // docSource lib directory

  // commandline options
  public static boolean verbose;                // trace logging
  public static boolean strict;                 // strict checking mode
  public static boolean quiet;                  // quiet logging
  public static boolean buildTest;              // buildTest
  public static boolean forceLineNumbers;       // force line number java code
  public static Version buildVersion;           // target build version
  public static String primeCmd;                // primeCmd
  public static String targetPlatform;          // platform being built

  private static final String PADDING =
    "                                ";

  /**
   * Not final, so it can be reassigned.
   */
  public static String sep = File.separator;

  // built-in editions
  public static final String EDITION_J2ME          = "j2me";
  public static final String EDITION_J2SE          = "j2se";
  public static final String EDITION_J2SE_HEADLESS = "j2se-headless";
  public static final String EDITION_J2SE_5        = "j2se-5.0";

  // doc controls
  public static final int DOC_NONE      = 0;
  public static final int DOC_BAJAONLY  = 1;
  public static final int DOC_FULL      = 2;

  // install controls
  public static final int INSTALL_RUNTIME = 0;
  public static final int INSTALL_UI      = 1;
  public static final int INSTALL_DOC     = 2;

  // build commands
  public static final String JAR        = "jar";
  public static final String CLEAN      = "clean";
  public static final String CLEANNATIVE = "cleannative";
  public static final String CLEANJAVA  = "cleanjava";
  public static final String CLEANECLIPSE = "cleaneclipse";
  public static final String JAVAH      = "javah";
  public static final String BAJADOC    = "bajadoc";
  public static final String HTMLDOC    = "htmldoc";
  public static final String INDEX      = "index";
  public static final String DOC        = "doc";
  public static final String CLEANJAR   = "cleanjar";
  public static final String FULL       = "full";
  public static final String SRC        = "src";

  // prime commands
  public static final String WIN32      = "win32";
  public static final String WIN32_X64  = "win32_x64";
  public static final String LINUX_X86  = "linux_x86";
  public static final String LINUX_X64  = "linux_x64";
  public static final String LINUX      = "linux";
  public static final String QNX_PPC    = "qnx_ppc";
  public static final String QNX_PPC_8245   = "qnx_ppc_8245";
  public static final String QNX_ARMLE_V7   = "qnx_armle_v7";
}
