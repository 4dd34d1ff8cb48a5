/*
 * Builds one module's jar. It checks the module name, compiles each declared source package with
 * an external javac command, pulls shared entries from other modules' jars, minifies JavaScript,
 * and copies resources, palette and lexicon files. It then generates module.xml, checks the
 * compiled classes by reflection, jars the output, optionally signs the jar and copies it to any
 * extra targets. Each step sets the instance's modified flag when it changed output, and later
 * steps read that flag to decide whether module.xml and the jar must be rebuilt. buildModuleXml
 * hands verify the set of listed type class names, or null when module.xml was current and
 * verification should be skipped.
 */
package com.tridium.build;

import com.tridium.build.xml.XElem;
import com.tridium.build.xml.XException;
import com.tridium.build.xml.XParser;
import com.tridium.build.xml.XWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * One instance runs one main or test build of a single module, so the modified and testBuild flags
 * describe only that build, while the static packages table and signing settings are shared by
 * every module built in the JVM.
 */
public class JarCommand
    extends Env
{

//////////////////////////////////////////////////////////////////////////
// Entry points
//////////////////////////////////////////////////////////////////////////

  public static void execute(Module module)
  {
    // if doesn't have any builable content then we just skip this module
    if (module.packages.length == 0 &&
        module.resources.length == 0 &&
        module.ext.listFiles() == null &&
        !module.isSynthetic)
    {
      // A module is skipped only when all four hold: no packages, no resources, ext.listFiles()
      // returns null (ext missing or not a directory) and it is not synthetic. An existing but
      // empty ext directory gives an empty array, not null, so the build still runs.
      return;
    }

    // A fresh instance per call means modified and testBuild start false, so change tracking never
    // leaks between modules.
    JarCommand cmd = new JarCommand(module);
    cmd.execute();
  }

  /**
   * Runs the test pipeline only when the module reports test content; otherwise nothing is built
   * or jarred.
   */
  public static void executeTest(Module module)
  {
    // if doesn't have any builable test content then we just skip this module
    if (!module.hasTestContent())
    {
      return;
    }

    // A separate instance from the main build, so a main build's modified flag cannot force the
    // test jar to rebuild.
    JarCommand cmd = new JarCommand(module);
    cmd.executeTest();
  }

//////////////////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////////////////

  private JarCommand(Module module)
  {
    // The loader resolves classes compiled for this module, and writeUnlistedTypes and verify use
    // it to load classes from the lib directories by name.
    this.loader = new BuildClassLoader(module);
    this.module = module;
  }

//////////////////////////////////////////////////////////////////////////
// Build
//////////////////////////////////////////////////////////////////////////

  private void execute()
  {
    // sanity checks
    sanityChecks();

    // resolve dependencies
    if (!module.isSynthetic) module.resolveDependencies();

    // process shares
    copyShares();

    // build lib
    if (!module.isSynthetic) rebuildPackages(module.packages, module.libJar);
    // The order matters: packages compile first so later steps can see class files, and every step
    // before buildMetaInf may set modified, which buildModuleXml reads to decide whether
    // module.xml is stale.
    minifyJs();
    copyResources(false);
    copyPalette();
    copyLexicon(false);
    // A null set means module.xml was already up to date and nothing changed, and verify then
    // returns at once.
    HashSet types = buildMetaInf(false);
    verify(types);
    jarModule(false);
    // Copies jars[0] onto the remaining entries of module.jars; a module with one jar target
    // copies nothing.
    copyModule(false);
  }

  /**
   * Unlike the main build, the test pipeline skips shares and JavaScript minification, and it
   * always compiles test packages because there is no synthetic check here.
   */
  private void executeTest()
  {
    // sanity checks
    sanityChecksTest();

    // resolve dependencies
    module.resolveDependenciesTest();

    // build lib
    rebuildPackages(module.packagesTest, module.libJarTest);
    copyResources(true);
    copyPalette();
    copyLexicon(true);
    HashSet types = buildMetaInf(true);
    // Must be set before verify, which uses testBuild to choose libJarTest over libJar when
    // walking class files.
    testBuild = true;
    verify(types);
    jarModule(true);
    copyModule(true);
  }

//////////////////////////////////////////////////////////////////////////
// Sanity checks
//////////////////////////////////////////////////////////////////////////

  private void sanityChecks()
  {
    // check module name length
    if (module.name.length() > 25)
      fatal("Module name cannot be greater than 25 characters");
  }

  /**
   * The limit is 21 because test module names get "Test" appended in module.xml, and 21 + 4 = 25
   * matches the main limit in sanityChecks.
   */
  private void sanityChecksTest()
  {
    // check module name length
    if (module.name.length() > 21)
      fatal("Test module name cannot be greater than 21 characters");
  }

//////////////////////////////////////////////////////////////////////////
// Rebuild Packages
//////////////////////////////////////////////////////////////////////////

  private void rebuildPackages(Package[] pkgs, File libJar)
  {
    // Check that all folders containing java source files have matching packages defined in build.xml
    ArrayList dirs = new ArrayList();
    // Collects every directory below moduleHome/src, except any named native and their subtrees,
    // so each can be checked against build.xml declarations.
    recurseDirectory(new File(module.moduleHome, "src"), dirs);

    for (int i = 0; i < dirs.size(); i++) {
      File dir = (File) dirs.get(i);
      // A directory that holds .java files must equal the packageSrc of some main or test package.
      // Both lists are searched whatever pkgs was passed, so a main-only build does not warn about
      // test sources.
      if (dir.listFiles(javaFilter).length > 0) {
        boolean found = false;

        for (int j = 0; j < module.packages.length; ++j) {
          if (module.packages[j].packageSrc.equals(dir)) {
            found = true;
          }
        }

        for (int j = 0; j < module.packagesTest.length; ++j) {
          if (module.packagesTest[j].packageSrc.equals(dir)) {
            found = true;
          }
        }

        if (!found) {
          // Strips the moduleHome + separator + "src" + separator prefix and turns separators into
          // dots. Example: moduleHome "/m" and dir "/m/src/com/x" give prefix length 2 + 1 + 3 + 1
          // = 7, leaving "com/x", which becomes "com.x".
          String packageName = dir.toString().substring(module.moduleHome.toString().length() + File.separator.length() + "src".length() + File.separator.length());
          packageName = packageName.replace(File.separatorChar, '.');
          warning("Package '" + packageName + "' not defined in build.xml");
        }
      }
      // When fileFilter accepts any entry in the directory, it must match the packageSrc of a
      // declared main resources entry, or a warning is logged.
      if (dir.listFiles(fileFilter).length > 0) {
        boolean found = false;

        for (int j = 0; j < module.resources.length; ++j) {
          if (module.resources[j].packageSrc.equals(dir)) {
            found = true;
          }
        }

        if (!found) {
          // The resource path keeps its platform separators, because it names a directory rather
          // than a Java package.
          String packagePath = dir.toString().substring(module.moduleHome.toString().length() + File.separator.length() + "src".length() + File.separator.length());
          warning("Resources at '" + packagePath + "' not defined in build.xml");
        }
      }
    }


    // iterate thru packages
    for (int i = 0; i < pkgs.length; ++i)
    {
      Package pkg = pkgs[i];
      // Packages with compile off are neither compiled nor entered in the shared duplicate table.
      if (!pkg.compile) continue;

      // if package doesn't exist, then raise fatal error
      if (!pkg.packageSrc.exists())
        fatal("Package defined in build.xml, but source does not exist: " + pkg.name);

      // check for duplicates
      if (module.checkDuplicatePackages)
      {
        // packages is static, so the duplicate check covers all modules built earlier in the same
        // JVM. Every compiled package is entered below even when this module skips the check, so a
        // later module that checks will still see it.
        Package old = (Package)packages.get(pkg.name);
        if (old != null)
          fatal("Package \"" + pkg.name + "\" exists in both \"" + old.module.name + "\" & \"" + module.name + "\"");
      }
      packages.put(pkg.name, pkg);

      // rebuild as needed
      if (!pkg.isSourceOutOfDate())
      {
        // isSourceOutOfDate decides staleness. An up-to-date package leaves modified untouched, so
        // it alone cannot force module.xml or the jar to rebuild.
        log("Java OK [" + pkg.name + "]");
        continue;
      }
      else
      {
        log("Java Compile [" + pkg.name + "]");
        // Marking modified forces buildModuleXml to regenerate module.xml and jarModule to rebuild
        // the jar.
        compilePackage(pkg, libJar);
        modified = true;
      }
    }
  }

  /**
   * Depth-first, parent before children. The start directory itself is never added, and a
   * directory named native in any letter case is neither added nor descended into.
   */
  private static void recurseDirectory(File dir, ArrayList dirs)
  {
    // A missing or non-directory start yields no entries, so a module without src produces no
    // package warnings.
    if (dir == null) return;
    if (!dir.isDirectory()) return;

    File[] files = dir.listFiles();
    for (int i = 0; i < files.length; i++) {
      if (files[i].isDirectory() &&
          !files[i].getName().equalsIgnoreCase("native"))
      {
        dirs.add(files[i]);
        recurseDirectory(files[i], dirs);
      }
    }
  }

  private void compilePackage(Package pkg, File libJar)
  {
    // javac writes into libJar, so the output directory is created on first compile.
    if (!libJar.exists()) libJar.mkdirs();
    // Works on a copy so the per-package classpath, output and source entries do not leak into the
    // shared props used by other packages.
    MacroProperties p = props.copy();
    p.put("javac.classpath", module.getDependencyClassPath(pkg));
    p.put("javac.out", libJar + "");
    p.put("javac.src", pkg.packageSrc + "");

    // The "debug" property (default "false", compared without case) decides whether -g reaches the
    // compiler through the javac.debug macro.
    if (props.getProperty("debug", "false").equalsIgnoreCase("true"))
    {
      p.put("javac.debug", "-g");
    }
    else
    {
      p.put("javac.debug", "");
    }

    // The command template is chosen by the package's edition, e.g. edition "x" resolves property
    // "javac.x" with the macros above filled in. A non-zero exit code is reported as fatal.
    if (Exec.execute(p.resolve("javac." + pkg.edition)) != 0)
      fatal("Cannot compile package: " + pkg.name);
  }

//////////////////////////////////////////////////////////////////////////
// Process Shares
//////////////////////////////////////////////////////////////////////////

  private void copyShares()
  {
    // Each share names another module. Its jar is resolved through a Dependency, and every zip
    // entry is offered to the share, which copies it when out of date.
    for (int i = 0; i < module.shares.length; i++)
    {
      Share share = module.shares[i];
      try
      {
        // The dependency is built and resolved afresh for each share so getResolvedJar points at
        // the other module's current jar.
        Dependency dep = new Dependency(module, share.shareModule, false);
        dep.resolve();
        File srcFile = dep.getResolvedJar();
        ZipFile zip = new ZipFile(srcFile);
        Enumeration en = zip.entries();
        while (en.hasMoreElements())
          if (share.copyIfOutOfDate(srcFile, zip, (ZipEntry)en.nextElement()))
            modified = true;
      }
      catch (Exception e)
      {
        // Any failure while opening or reading the shared jar, or while resolving it, is printed
        // and reported as fatal for that share.
        e.printStackTrace();
        fatal("Cannot copy share: " + share.name);
      }
    }
  }

//////////////////////////////////////////////////////////////////////////
// Minify JS
//////////////////////////////////////////////////////////////////////////

  private void minifyJs()
  {
    // Each JsMinify entry runs in one of two modes: concatenated output files, or one output file
    // per input file.
    for (int i = 0; i < module.jsMinify.length; i++)
    {
      JsMinify minify = module.jsMinify[i];
      File[] input = minify.getInputFiles();

    	// Concatenated mode: outputFile gets the inputs minified by the default engine, and
    	// outputNonMinFile gets them through the noMinify engine. Either or both may be set, and
    	// each is rebuilt independently.
    	if (minify.outputFile != null || minify.outputNonMinFile != null) {
    		if (minify.outputFile != null) {
          minify(input, minify.outputFile, JavaScriptMinifier.getDefaultEngine());
    		}
        if (minify.outputNonMinFile != null) {
          minify(input, minify.outputNonMinFile, JavaScriptMinifier.noMinify);
        }
    	}
    	else {
        // Per-file mode pairs output[k] with input[k] by index, so getOutputFiles is expected to
        // return one file per input in the same order.
        File[] output = minify.getOutputFiles();

        for (int k = 0; k < output.length; ++k)
        {
          // Rebuilds an output when it is missing or older than its own input; other inputs do not
          // matter here.
          if (!output[k].exists() || output[k].lastModified() < input[k].lastModified())
          {
            try
            {
              JavaScriptMinifier.minify(input[k], output[k]);
              modified = true;
            }
            catch (Exception e)
            {
              e.printStackTrace();
              fatal("Cannot build JavaScript: " + output[k]);
            }
          }
        }
  	  }
    }
  }

  /**
   * Concatenated outputs rebuild when missing or older than any input. Example: output modified at
   * 100 with inputs at 90 and 120 rebuilds, because 100 < 120 and the scan stops there.
   */
  private void minify(File[] input, File output, JavaScriptMinifier.IMinificationEngine engine) {
    boolean createJar = false;
    if (output.exists())
    {
      for (int k = 0; k < input.length; ++k)
      {
        if (output.lastModified() < input[k].lastModified())
        {
          // outputFile is older then source file
          createJar = true;
          break;
        }
      }
    }
    else
      createJar = true;

    if (createJar)
    {
      try
      {
        JavaScriptMinifier.minify(input, output, engine);
        modified = true;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        fatal("Cannot build JavaScript: " + output);
      }
    }
  }

//////////////////////////////////////////////////////////////////////////
// Copy Resources
//////////////////////////////////////////////////////////////////////////

  private void copyResources(boolean test)
  {
    Resources[] resources;

    // The test flag selects resourcesTest instead of resources; the copy logic is otherwise the
    // same.
    if (test)
    {
      resources = module.resourcesTest;
    }
    else
    {
      resources = module.resources;
    }

    for (int i = 0; i < resources.length; ++i)
    {
      Resources re = resources[i];

      if (!re.packageSrc.exists())
      {
        fatal("Resources source does not exist: " + re.name);
      }

      boolean copied = false;
      // Only names directly inside packageSrc are listed, not subdirectories, so each resources
      // entry covers one directory level.
      String[] paths = re.packageSrc.list();

      for (int k = 0; k < paths.length; ++k)
      {
        if (re.isMatch(paths[k]))
        {
          File from = new File(re.packageSrc, paths[k]);
          // Matching subdirectories are skipped, and they do not count toward the verify check
          // below.
          if (from.isDirectory()) continue;

          // Set before the copy, so a matching file that was already up to date still counts as
          // found for the verify check.
          copied = true;
          File to = new File(re.packageLib, paths[k]);

          // A true result from copyFile is treated as a change, which marks the module modified.
          if (Exec.copyFile(from, to))
          {
            modified = true;
          }
        }
      }

      // With verify on, a resources entry whose pattern matched no plain file is reported as
      // fatal, the same as a missing source directory.
      if (re.verify && !copied)
      {
        fatal("Resources source does not exist: " + re.name);
      }
    }
  }

  private void copyPalette()
  {
    // The palette is optional; without moduleHome/module.palette this step does nothing.
    File x = new File(module.moduleHome, "module.palette");
    if (!x.exists()) return;

    File y = new File(module.libJar, "module.palette");
    if (Exec.copyFile(x, y))
      modified = true;

    // Verify the module.palette file with an XParser
    try {
      // Parses the copy in libJar even when no copy happened, so an invalid palette is reported on
      // every build, not only when it changes.
      XParser.make(y).parse();
    } catch (Exception ex) {
      fatal("Invalid module.palette XML syntax.", ex);
    }
  }

  private void copyLexicon(boolean test)
  {
    File libJar = module.libJar;
    if (test)
    {
      libJar = module.libJarTest;
    }

    String extension = ".lexicon";
    if (test)
    {
      // Test builds read moduleHome/moduleTest.lexicon. Example for module "foo": main copies
      // module.lexicon to foo.lexicon, and test copies moduleTest.lexicon to fooTest.lexicon.
      extension = "Test.lexicon";
    }

    File x = new File(module.moduleHome, "module" + extension);
    // A missing lexicon skips the step without error.
    if (!x.exists()) return;

    File y = new File(libJar, module.name + extension);
    if (Exec.copyFile(x, y))
    {
      modified = true;
    }
  }

//////////////////////////////////////////////////////////////////////////
// Build Meta-Inf
//////////////////////////////////////////////////////////////////////////

  private HashSet buildMetaInf(boolean test)
  {
    File libJar = module.libJar;
    if (test)
    {
      libJar = module.libJarTest;
    }

    // module.metaInf is relative to the chosen lib directory, and it is created so XWriter can
    // open module.xml inside it.
    File dir = new File(libJar, module.metaInf);
    if (!dir.exists()) dir.mkdirs();
    HashSet set = buildModuleXml(dir, test);
    return set;
  }

  private HashSet buildModuleXml(File dir, boolean test)
  {
    // Looks for an ext file newer than an existing jar target. Once modified is already true the
    // check is skipped, since a rebuild is forced anyway.
    File[] extFiles = module.ext.listFiles();
    boolean extModified = false;
    for (int i = 0; i < module.jars.length; ++i)
    {
      // Jar targets that do not exist yet are skipped, because there is no timestamp to compare.
      if (modified || !module.jars[i].exists())
      {
        continue;
      }

      for (int k = 0; extFiles != null && k < extFiles.length; ++k)
      {
        if (module.jars[i].lastModified() < extFiles[k].lastModified())
        {
          // jar is older than an ext file
          extModified = true;
          break;
        }
      }
    }

    File out = new File(dir, "module.xml");
    File include = new File(module.moduleHome, "module-include.xml");

    // Reuses module.xml only when the jar is not forced, nothing changed, no ext file is newer,
    // and both the build file timestamp and module-include.xml are older than module.xml.
    // File.lastModified gives 0 for a missing file, so a missing module.xml always rebuilds and a
    // missing include never blocks reuse.
    if (!module.forceJar && !modified && !extModified &&
        module.buildFileTimestamp < out.lastModified() &&
        include.lastModified() < out.lastModified())
    {
      // Returning null rather than an empty set tells verify to skip class checks for this build.
      return null;
    }
    log("Build [" + out + "]");

    // Collects the fully qualified class names of every type written, first those from
    // module-include.xml and then those found by scanning.
    HashSet set = new HashSet(100);
    // Regenerating module.xml always marks the module modified, so jarModule will rebuild the jar.
    modified = true;
    try
    {
      XWriter w = new XWriter(new FileOutputStream(out));
        w.prolog();
      w.write("<module\n");
      if (test)
      {
        // Test builds append "Test" to the name, e.g. "foo" becomes "fooTest", matching the
        // 21-character limit in sanityChecksTest.
        w.write("  name = \"" + module.name + "Test" + "\"\n");
      }
      else
      {
        w.write("  name = \"" + module.name + "\"\n");
      }
      // Only these free-text values go through escapeAttr. Name, symbol and the build stamps are
      // written as they are.
      w.write("  bajaVersion = \"" + escapeAttr(module.bajaVersion) + "\"\n");
      w.write("  vendor = \"" + escapeAttr(module.vendor) + "\"\n");
      w.write("  vendorVersion = \"" + escapeAttr(module.vendorVersion) + "\"\n");
      w.write("  description = \"" + escapeAttr(module.description) + "\"\n");
      if (test)
      {
        // append Test to the symbol
        w.write("  preferredSymbol = \"" + module.preferredSymbol + "Test" + "\"\n");
      }
      else
      {
        w.write("  preferredSymbol = \"" + module.preferredSymbol + "\"\n");
      }
      if (!module.isAutoload) w.write("  autoload = \"false\"\n");
      if (module.isReloadable) w.write("  reloadable = \"true\"\n");
      // nre and installable are written only when false, and never for test modules, which
      // therefore keep whatever default applies when the attribute is absent.
      if (module.isNre || test) ; else w.write("  nre = \"false\"\n");
      if (module.isInstallable || test) ; else w.write("  installable = \"false\"\n");
      if (module.isSynthetic) w.write("  synthetic = \"true\"\n");
      if (test)
      {
        w.write("  test = \"true\"\n");
      }
      // The date, time in milliseconds and host change on every build, so a regenerated module.xml
      // always differs from the last one.
      w.write("  buildDate = \"" + dateFormat.format(new Date()) + "\"\n");
      w.write("  buildMillis = \"" + System.currentTimeMillis() + "\"\n");
      w.write("  buildHost = \"" + hostname + "\"\n");
      w.write(">\n\n");

      // Check if there are any dependencies
      if (module.dependencies.length > 0 ||
          (test && module.dependenciesTest.length > 0))
      {
        w.write("<dependencies>\n");
        for (int i = 0; i < module.dependencies.length; ++i)
          printDependency(w, module.dependencies[i]);
        if (test)
        {
          for (int i = 0; i < module.dependenciesTest.length; ++i)
            printDependency(w, module.dependenciesTest[i]);
        }
        w.write("</dependencies>\n\n");
      }

      // Check if there are any dir definitions
      if (module.dirs.length > 0 ||
          (test && module.dirsTest.length > 0))
      {
        w.write("<dirs>\n");
        printDirs(w, module, test);
        w.write("</dirs>\n\n");
      }

      // The ext file mapping is written only for main builds, because test jars do not include ext
      // files.
      if (!test) printExtFiles(w);

      // Tracks whether a types element from module-include.xml produced output; otherwise a
      // fallback types element is written after parsing.
      boolean typesWritten = false;
      if (include.exists())
      {
        // write packages
        Package[] pkgs = module.packages;
        if (test)
        {
          pkgs = module.packagesTest;
        }

        // check for basic type sanity
        // and convert to memory
        StringBuffer buf = new StringBuffer("<dummy>");
        FileReader fr = new FileReader(include);
        BufferedReader fbr = new BufferedReader(fr);
        int ch = -1;
        while ((ch = fbr.read()) != -1) buf.append((char)ch);
        buf.append("</dummy>");
        fbr.close();

        // parse XML and verify contents
        try
        {
          XParser p = XParser.make(buf.toString());
          XElem[] root = p.parse().elems();
          for (int i = 0; i < root.length; ++i)
          {
            // Only top-level elements named types, in any letter case, are checked and rewritten;
            // others are copied through below.
            if (root[i].name().equalsIgnoreCase("types"))
            {
              XElem[] types = root[i].elems("type");
              for (int j = 0; j < types.length; j++)
              {
                String className = types[j].get("class");
                String typeName = types[j].get("name");

                // verify class name matches name attribute
                if (!className.endsWith(".B" + typeName))
                {
                  if (className.toLowerCase().endsWith(".b" + typeName.toLowerCase()))
                  {
                    warning("Type '" + typeName + "' has capitalization mismatch in module-include.xml");
                  }
                  else if (className.endsWith("." + typeName) && typeName.startsWith("B"))
                  {
                    warning("Type '" + typeName + "' name should not start with 'B' in module-include.xml");
                  }
                  else if (className.endsWith("." + typeName) && !typeName.startsWith("B"))
                  {
                    warning("Type '" + typeName + "' class name should start with 'B' in module-include.xml");
                  }
                  else
                  {
                    warning("Type '" + typeName + "' name does not match class name in module-include.xml");
                  }
                }

                // check for duplicate definitions of types
                if (set.contains(className))
                {
                  warning("Type '" + typeName + "' is defined multiple times in module-include.xml");
                }
                else
                {
                  set.add(className);
                }

                // verify class has bytecode in appropriate lib
                boolean foundPack = false;
                // Takes everything before the last dot as the package. A class name with no dot
                // makes substring throw, which the outer catch reports as an error parsing
                // module-include.xml.
                String packName = className.substring(0, className.lastIndexOf('.'));

                for (int k = 0; k < module.packages.length; ++k)
                {
                  if (packName.equals(module.packages[k].name))
                  {
                    // The expected class file is "B" plus the type name in the package's lib
                    // directory. Main packages are checked only in main builds and never for
                    // synthetic modules.
                    File file = new File(module.packages[k].packageLib, "B" + typeName + ".class");
                    foundPack = true;

                    if (!test && !file.exists() && !module.isSynthetic)
                    {
                      warning("Class bytecode not found for type '" + typeName +
                        "', invalid module-include.xml");
                    }
                  }
                  else if (packName.equalsIgnoreCase(module.packages[k].name))
                  {
                    warning("Type definition '" + typeName + "' has package capitalization mismatch");
                  }
                }

                for (int k = 0; k < module.packagesTest.length; ++k)
                {
                  if (packName.equals(module.packagesTest[k].name))
                  {
                    // Test packages are checked the same way, but only in test builds.
                    File file = new File(module.packagesTest[k].packageLib, "B" + typeName + ".class");
                    foundPack = true;

                    if (test && !file.exists() && !module.isSynthetic)
                    {
                      warning("Class bytecode not found for type '" + typeName +
                        "', invalid module-include.xml");
                    }
                  }
                  else if (packName.equalsIgnoreCase(module.packagesTest[k].name))
                  {
                    warning("Type definition '" + typeName + "' has package capitalization mismatch");
                  }
                }

                if (!foundPack)
                {
                  // Neither main nor test packages declare this package name.
                  warning("Package '" + packName + "' referenced in module-include.xml, but not defined in build.xml");
                }
              }

              // Set inside each types element, so an include file with several types elements
              // writes several types blocks.
              typesWritten = true;
              // write header
              if (!include.exists())
              {
                // write types
                w.write("<types>\n");
                writeUnlistedTypes(module, test, set, w);
                w.write("</types>\n");
              }
              else
              {
                // Unlisted types found by scanning are written before the listed ones, and the
                // shared set keeps a class from appearing twice.
                w.write("<types>\n");
                writeUnlistedTypes(module, test, set, w);

                // write contents
                types = root[i].elems("type");
                for (int j = 0; j < types.length; j++)
                {
                  // match to package type
                  String className = types[j].get("class");

                  for (int k = 0; k < pkgs.length; k++)
                  {
                    Package pkg = pkgs[k];
                    // Only entries whose class is exactly package + ".B" + name match a package. A
                    // misnamed entry that passed the warnings above is never written, even though
                    // it is in the set.
                    if (className.equals(pkg.name + ".B" + types[j].get("name")))
                    {
                      // write only types defined in this module
                      if (test == pkg.test)
                      {
                        types[j].write(w, 2);
                      }
                      break;
                    }
                  }
                }

                w.write("</types>\n\n");
              }
            }

            // write unnamed elements
            if (!test && !root[i].name().equalsIgnoreCase("types"))
            {
              root[i].write(w);
              w.write("\n");
            }
          }
          p.close();
        }
        catch (XException e)
        {
          // XException marks bad XML syntax, and its message goes into the fatal report. Other
          // failures are reported with the exception attached.
          fatal("Invalid syntax in module-include.xml: " + e.getMessage());
        }
        catch (Exception e)
        {
          fatal("Error parsing module-include.xml", e);
        }
      }

      // Without module-include.xml, or with no types element in it, every type comes from the
      // directory scan.
      if (!typesWritten)
      {
        w.write("<types>\n");
        writeUnlistedTypes(module, test, set, w);
        w.write("</types>\n\n");
      }

      w.write("</module>\n");
      w.close();
    }
    catch (Exception e)
    {
      fatal("Cannot build: " + out + ": " + e);
    }
    return set;
  }

  private void writeUnlistedTypes(Module module, boolean test, HashSet set, XWriter w)
  {
    // Walks the lib directory depth-first with an explicit stack. It descends only into
    // directories on the path to some declared package and collects B*.class files that load as
    // BObject or BInterface subtypes not already in set.
    File baseLibJar;
    Stack stack = new Stack();
    if (test)
    {
      baseLibJar = module.libJarTest;
      stack.push(baseLibJar);
    }
    else
    {
      baseLibJar = module.libJar;
      stack.push(baseLibJar);
    }

    while (!stack.isEmpty())
    {
      File[] files = ((File)stack.pop()).listFiles();
      for (int i = 0; i < files.length; i++)
      {
        if (files[i].isDirectory())
        {
          // check if directory contains packages
          String PackagePath = files[i].getAbsolutePath().substring(baseLibJar.getAbsolutePath().length() + 1);
          Package[] pack;
          if (test)
          {
            pack = module.packagesTest;
          }
          else
          {
            pack = module.packages;
          }

          for (int j = 0; j < pack.length; j++)
          {
            // A directory is entered when some package path starts with its relative path, so
            // "com" is entered on the way to "com/x", and unrelated directories are pruned.
            if (pack[j].packagePath.startsWith(PackagePath))
            {
              stack.push(files[i]);
              break;
            }
          }
        }
        else if (files[i].getName().startsWith("B") &&
                 files[i].getName().endsWith(".class"))
        {
          String fileName = files[i].getAbsolutePath();
          // Drops the lib prefix plus its separator and the 6-character ".class" suffix. Example:
          // "/o/lib/com/x/BFoo.class" gives "com/x/BFoo", then "com.x.BFoo". Inner classes keep
          // their "$" part.
          fileName = fileName.substring(baseLibJar.getAbsolutePath().length() + 1, fileName.length() - 6);
          fileName = fileName.replace(File.separatorChar, '.');

          // found type check if in types list
          try
          {
            Class type = loader.loadClass(fileName);
            // The type name is the simple name without its leading B, e.g. "com.x.BFoo" gives
            // "Foo".
            String className = fileName.substring(fileName.lastIndexOf('.') + 2);
            if (!set.contains(fileName) &&
               (loader.loadClass("javax.baja.sys.BObject").isAssignableFrom(type) ||
                loader.loadClass("javax.baja.sys.BInterface").isAssignableFrom(type)))
            {
              // Written with a tab and CRLF ending, unlike the two-space, LF lines that the rest
              // of module.xml uses.
              w.write("\t<type name=\"" + className + "\" class=\"" + fileName + "\"/>\r\n");
              set.add(fileName);
            }
          }
          catch (Throwable e)
          {
            // Any Throwable, including class loading and linkage errors, is swallowed; the warning
            // and stack trace appear only in verbose mode.
            if (verbose)
            {
              warning("Unable to add '" + fileName + "' to module.xml");
              e.printStackTrace();
            }
          }
        }
      }
    }
  }

  private void printExtFiles(XWriter w)
    throws Exception
  {
    ExtFileInfo[] extFileInfo = module.getExtFileInfo();
    // An extFiles section is written only when there are at least two ext files and one of them
    // has a duplicate resource path; otherwise nothing is written.
    if (extFileInfo.length < 2) return;
    boolean hasDuplicates = false;
    for (int i = 0; i < extFileInfo.length; ++i)
    {
      if (extFileInfo[i].duplicatePaths.size() > 0)
      {
        hasDuplicates = true;
        break;
      }
    }

    if (hasDuplicates)
    {
      w.write("  <extFiles>\n");
      for (int i = 0; i < extFileInfo.length; ++i) writeManifestInfo(extFileInfo[i], w);
      w.write("  </extFiles>\n\n");
    }
  }

  public static void writeManifestInfo(ExtFileInfo extFileInfo, XWriter w)
    throws Exception
  {
    // Files without duplicate paths are skipped, so the section lists only files whose entries
    // need remapping.
    if (extFileInfo.duplicatePaths.size() <= 0) return;
    // Duplicate paths are relocated under "ext" plus the file's index. Example: index 2 and path
    // "a/b.txt" give moduleEntryPath "ext2/a/b.txt".
    String dir = "ext" + extFileInfo.index + '/';

    w.write("  <extFile");
    w.write(" name=\""); w.write(extFileInfo.file.getName()); w.write("\"");
    w.write(">\n");

    // Unique paths are listed with their resource path only; duplicates below also carry the
    // relocated entry path.
    for (Iterator it = extFileInfo.uniquePaths.iterator(); it.hasNext();)
    {
      String resourcePath = (String)it.next();
      w.write("    <entry");
      w.write(" resourcePath=\""); w.write(resourcePath); w.write("\"");
      w.write("/>\n");
    }

    for (Iterator it = extFileInfo.duplicatePaths.iterator(); it.hasNext();)
    {
      String resourcePath = (String)it.next();
      w.write("    <entry");
      w.write(" resourcePath=\""); w.write(resourcePath); w.write("\"");
      w.write(" moduleEntryPath=\""); w.write(dir); w.write(resourcePath); w.write("\"");
      w.write("/>\n");
    }
    w.write("  </extFile>\n");
  }

  private void printDependency(XWriter w, Dependency d)
  {
    // Dependencies on targets that are not installable are left out of module.xml entirely.
    if (!d.targetIsInstallable)
    {
      return;
    }
    // Optional attributes are omitted when null. Values are written as they are, without
    // escapeAttr.
    w.write("  <dependency name=\"" + d.name + '"');
    if (d.bajaVersion != null)
      w.write(" bajaVersion=\"" + d.bajaVersion + '"');
    if (d.vendor != null)
    {
      w.write(" vendor=\""); w.write(d.vendor); w.write('"');
    }
    if (d.vendorVersion != null)
    {
      w.write(" vendorVersion=\""); w.write(d.vendorVersion.toString()); w.write('"');
    }
    w.write("/>\n");
  }

  private void printDirs(XWriter w, Module module, boolean test)
  {
    Dir[] dirs;
    if (test)
    {
      dirs = module.dirsTest;
    }
    else
    {
      dirs = module.dirs;
    }

    // Deduplicates by path, and the first declaration of a path is the one written.
    HashMap seen = new HashMap();
    boolean seenDoc = false;
    for (int i = 0; i < dirs.length; ++i)
    {
      Dir dir = dirs[i];
      String path  = dir.dir();
      int    install = dir.install();
      // Any path starting with "doc" gets install value 2 whatever was declared, and it counts as
      // having a doc directory.
      if (path.startsWith("doc")) { install = 2; seenDoc = true; }

      Dir old = (Dir)seen.get(path);
      if (old != null)
      {
        // A repeated path with a different install value is warned about but not written again.
        if (old.install() != install)
          warning("Mismatch install options for " + module.name + ":" + path);
      }
      else
      {
        seen.put(path, dir);
        w.write("  <dir ");
        w.write("name=\""); w.write(path); w.write('"');
        // fromInstall turns the numeric install option into the text written to the attribute.
        w.write(" install=\""); w.write(fromInstall(install)); w.write('"');
        w.write("/>\n");
      }
    }

    // Main builds without any doc path get a default doc directory entry with install "doc".
    if (!seenDoc && !test)
      w.write("  <dir name=\"doc\" install=\"doc\"/>\n");
  }

//////////////////////////////////////////////////////////////////////////
// Verification
//////////////////////////////////////////////////////////////////////////

  private void verify(HashSet set)
  {
    // Verifies module for common BOI issues
    if (set == null || set.size() == 0)
    {
      // A null set comes from an up-to-date module.xml, and an empty one means no types, so there
      // is nothing to check.
      return;
    }

    // Walk down the tree of .class files and verify them
    File lib;
    Stack dirs = new Stack();
    String prefix;

      // testBuild is set by executeTest before this call, so test builds check libJarTest.
      lib = testBuild ? module.libJarTest : module.libJar;
      prefix = lib.getPath();
      dirs.push(lib);

    while (!dirs.isEmpty())
    {
      // Unlike writeUnlistedTypes, every subdirectory is visited and every .class file is checked,
      // inner classes included.
      File[] files = ((File)dirs.pop()).listFiles();
      for (int i = 0; i < files.length; ++i)
      {
        if (files[i].isDirectory())
        {
          dirs.push(files[i]);
          continue;
        }

        if (!files[i].getName().endsWith(".class"))
        {
          continue;
        }

        String fileName = files[i].getPath();
        // Same conversion as the type scan: strip the lib prefix plus separator and the ".class"
        // suffix, then turn separators into dots.
        fileName = fileName.substring(prefix.length() + 1, fileName.length() - 6);
        fileName = fileName.replace(File.separatorChar, '.');

        try
        {
          // Listed types get the full type checks; any other class is checked only for whether it
          // should have been listed.
          Class c = loader.loadClass(fileName);

          // if a recognized BType
          if (set.contains(fileName))
          {
            // confirm it is correctly formed
            verifyNiagaraType(c);
          }
          else
          {
            // verify it does not extend BObject or BInterface without being recognized
            verifyJavaClass(c);
          }
        }
        catch (Throwable e)
        {
          // Load failures are swallowed, and only verbose mode reports them.
          if (verbose)
          {
            warning("Unable to validate class '" + fileName + "'");
            e.printStackTrace();
          }
        }
      }
    }
  }

  private void verifyJavaClass(Class c)
  {
    try
    {
      // An unlisted interface extending BInterface, or an unlisted class extending BObject, is
      // warned about and then given the full type checks anyway.
      if (c.isInterface())
      {
        // The base class is loaded through c's own loader so isAssignableFrom compares against the
        // same class definition c was linked with.
        if (c.getClassLoader().loadClass("javax.baja.sys.BInterface").isAssignableFrom(c))
        {
          warning("Class '" + c.getName().substring(c.getName().lastIndexOf('.') + 1) +
            "' should not extend BInterface or should be added to module-include.xml");
          verifyNiagaraType(c);
        }
      }
      else
      {
        if (c.getClassLoader().loadClass("javax.baja.sys.BObject").isAssignableFrom(c))
        {
          warning("Class '" + c.getName().substring(c.getName().lastIndexOf('.') + 1) +
            "' should not extend BObject or should be added to module-include.xml");
          verifyNiagaraType(c);
        }
      }
    }
    catch (Throwable e)
    {
      if (verbose)
      {
        warning("Unable to validate class '" + c.getName() + "'");
        e.printStackTrace();
      }
    }
  }

  private void verifyNiagaraType(Class c) throws Exception
  {
    // Drops the package and the leading B. Example: "com.x.BFoo" gives "Foo". A lower-case b keeps
    // that stripped name, and any other first letter switches to the whole simple name.
    String name = c.getName().substring(c.getName().lastIndexOf('.') + 2);
    if (c.getName().charAt(c.getName().lastIndexOf('.') + 1) != 'B')
    {
      if (c.getName().charAt(c.getName().lastIndexOf('.') + 1) == 'b')
      {
        warning("Type '" + name + "' capitalizaion mismatch, innitial B should be uppercase");
      }
      else
      {
        name = c.getName().substring(c.getName().lastIndexOf('.') + 1);
        warning("Type '" + name + "' should have a class name starting with B");
      }
    }

    if (name.length() == 0)
    {
      warning("Type should have a name of at least one character");
    }

    // The type name must start with an upper-case letter, e.g. "com.x.Bfoo" gives "foo" and is
    // warned about.
    if (!Character.isUpperCase(name.charAt(0)))
    {
      warning("Type '" + name + "' capitalizaion mismatch, type name should start with an uppercase letter");
    }

    try
    {
      // Reference classes come from c's loader so identity and assignability checks match the
      // classes c actually uses.
      Class BObjectClass = c.getClassLoader().loadClass("javax.baja.sys.BObject");
      Class BComplexClass = c.getClassLoader().loadClass("javax.baja.sys.BComplex");

      // check for public static final TYPE field
      try
      {
        // getDeclaredField finds only fields declared on c itself, so an inherited TYPE counts as
        // missing and goes to the catch below.
        Field f = c.getDeclaredField("TYPE");
        int mods = f.getModifiers();
        if (f.getDeclaringClass() != c)
        {
          warning("Type '" + name + "' is missing a public static final TYPE field");
        }
        // The field's declared type must be Type or a subtype of it.
        if (!c.getClassLoader().loadClass("javax.baja.sys.Type").isAssignableFrom(f.getType()))
        {
          warning("Type '" + name + "' has a TYPE field of the wrong type");
        }
        if (!Modifier.isStatic(mods))
        {
          warning("Type '" + name + "' has a TYPE field which should be declared static");
        }
        if (!Modifier.isFinal(mods))
        {
          warning("Type '" + name + "' has a TYPE field which should be declared final");
        }
        if (!Modifier.isPublic(mods))
        {
          warning("Type '" + name + "' has a TYPE field which should be declared public");
        }
      }
      catch (NoSuchFieldException nsfe)
      {
        warning("Type '" + name + "' is missing a public static final TYPE field");
      }

      // Listed interfaces must extend BInterface, and listed classes must extend BObject.
      if (c.isInterface())
      {
        if (!c.getClassLoader().loadClass("javax.baja.sys.BInterface").isAssignableFrom(c))
        {
          warning("Interface '" + name +
            "' should extend BInterface or be removed from module-include.xml");
        }
      }
      else
      {
        if (!BObjectClass.isAssignableFrom(c))
        {
          warning("Interface '" + name +
            "' should extend BObject or be removed from module-include.xml");
        }

        // class must be either abstract or have public getType() method
        if (!Modifier.isAbstract(c.getModifiers()))
        {
          try
          {
            // Every check from here on runs only for non-abstract classes. getDeclaredMethod finds
            // only a no-argument getType declared on c itself.
            Method m = c.getDeclaredMethod("getType");
            int mods = m.getModifiers();
            if (m.getDeclaringClass() != c)
            {
              warning("Type '" + name + "' is missing a public getType() method");
            }
            if (!c.getClassLoader().loadClass("javax.baja.sys.Type").isAssignableFrom(m.getReturnType()))
            {
              warning("Type '" + name + "' has a getType() method which returns the wrong type");
            }
            // getType must be an instance method, since it reports the type of each object.
            if (Modifier.isStatic(mods))
            {
              warning("Type '" + name + "' has getType() method which should not be declared static");
            }
            if (!Modifier.isPublic(mods))
            {
              warning("Type '" + name + "' has getType() method which should be declared public");
            }
          }
          catch (NoSuchMethodException nsme)
          {
            warning("Type '" + name + "' is missing a public getType()");
          }

          // class must have a DEFAULT field and final if it is a BSimple
          if (c.getClassLoader().loadClass("javax.baja.sys.BSimple").isAssignableFrom(c))
          {
            // Every non-abstract BSimple needs a DEFAULT field, except frozen enums built against
            // older baja dependency versions, as decided below.
            boolean containsDefaultField = true;

            if (c.getClassLoader().loadClass("javax.baja.sys.BFrozenEnum").isAssignableFrom(c))
            {
              // check the version of baja to see if the DEFAULT field is required
              Version version = Version.ZERO;
              // Takes the vendorVersion of the first dependency named "baja" in any letter case;
              // without one the version stays Version.ZERO.
              for (int i = 0; i < module.dependencies.length; i++)
              {
                if ("baja".equalsIgnoreCase(module.dependencies[i].name))
                {
                  version = module.dependencies[i].vendorVersion;
                  break;
                }
              }
              int[] versions = version.versions;

              // Examples by version parts: 2.x needs no DEFAULT; 3.4.70 needs it (70 >= 68) but
              // 3.4.60 does not; 3.4 with no third part does not; 3.8 and later 3.x minors need
              // it; a bare 3 or any major above 3 needs it.
              switch (versions[0])
              {
                case 0:
                case 1:
                case 2:
                  // 0, 1, 2.x do not need the DEFAULT field
                  containsDefaultField = false;
                  break;

                case 3:
                  if (versions.length > 1)
                  {
                    switch (versions[1])
                    {
                      case 0:
                      case 1:
                      case 2:
                      case 3:
                        // 3.0, 3.1, 3.2, 3.3.x do not need the DEFAULT field
                        containsDefaultField = false;
                        break;

                      case 4:
                        // 3.4.x need the DEFAULT field only if version 3.4.68 or above
                        containsDefaultField = versions.length > 2 && versions[2] >= 68;
                        break;

                      case 5:
                        // 3.5.x need the DEFAULT field only if version 3.5.40 or above
                        containsDefaultField = versions.length > 2 && versions[2] >= 40;
                        break;

                      case 6:
                        // 3.6.x need the DEFAULT field only if version 3.6.41 or above
                        containsDefaultField = versions.length > 2 && versions[2] >= 41;
                        break;

                      case 7:
                        // 3.7.x need the DEFAULT field only if version 3.7.22 or above
                        containsDefaultField = versions.length > 2 && versions[2] >= 22;
                        break;

                      default:
                        containsDefaultField = true;
                        break;
                    }
                  }
                  else
                  {
                    containsDefaultField = true;
                  }
                  break;

                default:
                  // later versions need the DEFAULT field
                  containsDefaultField = true;
                  break;
              }
            }

            if (containsDefaultField)
            {
              try
              {
                // DEFAULT must be declared on c itself with exactly type c, not a supertype, and
                // be public, static and final.
                Field f = c.getDeclaredField("DEFAULT");
                int mods = f.getModifiers();
                if (f.getDeclaringClass() != c)
                {
                  warning("Simple type '" + name + "' is missing a public static final DEFAULT field");
                }
                if (f.getType() != c)
                {
                  warning("Simple type '" + name + "' has a DEFAULT field of the wrong type");
                }
                if (!Modifier.isFinal(mods))
                {
                  warning("Simple type '" + name + "' has a DEFAULT field which should be declared final");
                }
                if (!Modifier.isPublic(mods))
                {
                  warning("Simple type '" + name + "' has a DEFAULT field which should be declared public");
                }
                if (!Modifier.isStatic(mods))
                {
                  warning("Simple type '" + name + "' has a DEFAULT field which should be declared static");
                }
              }
              catch (NoSuchFieldException nsfe)
              {
                warning("Simple type '" + name + "' is missing a public static final DEFAULT field");
              }
            }

            // class must have enum decelerations if it is an BEnum
            if (c.getClassLoader().loadClass("javax.baja.sys.BEnum").isAssignableFrom(c) &&
              !Modifier.isAbstract(c.getModifiers()) &&
              !c.getName().equals("javax.baja.sys.BDynamicEnum"))
            {

              int enumCount = 0;
              // getFields returns public fields, inherited ones included. Each field of exactly
              // type c other than DEFAULT counts as an enum entry and must be static and final.
              Field[] enums = c.getFields();
              for (int i = 0; i < enums.length; i++)
              {
                Field fEnum = enums[i];
                if (fEnum.getType() == c)
                {
                  int mods = fEnum.getModifiers();
                  if (Modifier.isPublic(mods) &&
                    !fEnum.getName().equals("DEFAULT"))
                  {
                    if (!Modifier.isFinal(mods))
                    {
                      warning("Enum type '" + name + "' entry '" + fEnum.getName() + "' should be declared final");
                    }
                    if (!Modifier.isStatic(mods))
                    {
                      warning("Enum type '" + name + "' entry '" + fEnum.getName() + "' should be declared static");
                    }
                    enumCount++;
                  }
                }
              }
              // A concrete enum with no such entry is warned about.
              if (enumCount == 0)
              {
                warning("Enum type '" + name + "' should declare at least one entry");
              }

            }

            // class must be final if leaf
            if (!Modifier.isFinal(c.getModifiers()))
            {
              // Reached only for non-abstract classes, so any BSimple here must also be final.
              warning("Simple type '" + name + "' is not abstract, so it must be final");
            }
          }

          // otherwise check if it is a Complex type
          else if (BComplexClass.isAssignableFrom(c))
          {
            // Property, Action, Topic and BValue are loaded once here so field types can be
            // compared by identity.
            Class PropertyClass = c.getClassLoader().loadClass("javax.baja.sys.Property");
            Class ActionClass = c.getClassLoader().loadClass("javax.baja.sys.Action");
            Class TopicClass = c.getClassLoader().loadClass("javax.baja.sys.Topic");
            Class BValueClass = c.getClassLoader().loadClass("javax.baja.sys.BValue");

            // default constructors are not necessary for complex types
            // but verify if a public contructor is defined that it is argumentless
            try
            {
              // getConstructor finds only a public no-argument constructor. getConstructors also
              // returns only public ones, so a class whose constructors are all non-public draws
              // no warning here.
              Constructor con = c.getConstructor();
              if (!Modifier.isPublic(con.getModifiers()))
              {
                warning("Complex type '" + name + "' has a no-argument constructor which should be declared public");
              }
            }
            catch (NoSuchMethodException nsme)
            {
              if (c.getConstructors().length != 0)
              {
                warning("Complex type '" + name + "' should declare a no-argument constructor, or use the default constructor");
              }
            }

            // check all the public fields of this class
            Field[] fields = c.getDeclaredFields();
            // getDeclaredFields covers only fields declared on c, so inherited slots are checked
            // with the class that declares them. Non-public fields are ignored.
            for (int i = 0; i < fields.length; ++i)
            {
              Field field = fields[i];
              int mods = field.getModifiers();

              if (Modifier.isPublic(mods))
              {
                Class fieldType = field.getType();

                // Verify that Property fields are declared properly
                if (fieldType == PropertyClass)
                {
                  String fieldName = field.getName();
                  Method method = null;

                  if (!Modifier.isFinal(mods))
                  {
                    warning("Complex type '" + name + "' property '" + fieldName + "' should be declared final");
                  }
                  if (!Modifier.isStatic(mods))
                  {
                    warning("Complex type '" + name + "' property '" + fieldName + "' should be declared static");
                  }

                  // must have a get method
                  try
                  {
                    // Accessor names capitalize the field's first letter, e.g. property "enabled"
                    // looks for getEnabled and then isEnabled.
                    method = c.getMethod("get" + capitalize(fieldName));
                  }
                  catch (NoSuchMethodException nsme)
                  {
                    // it is possible that this is a boolean property, and the method name could begin with 'is'
                    try
                    {
                      method = c.getMethod("is" + capitalize(fieldName));
                      // An is-accessor counts only when it returns primitive boolean; otherwise it
                      // is discarded and a get method is asked for.
                      if (method.getReturnType() != Boolean.TYPE)
                      {
                        method = null;
                        warning("Complex type '" + name + "' should declare a 'get" + capitalize(fieldName) + "' method");
                      }
                    }
                    catch (NoSuchMethodException nsme2)
                    {
                      warning("Complex type '" + name + "' should declare a 'get" + capitalize(fieldName) + "' or 'is" + capitalize(fieldName) + "' method");
                    }
                  }

                  // if we actually found an accessor
                  if (method != null)
                  {
                    // method return type must be a primitive, String or BObject
                    Class retType = method.getReturnType();
                    String retTypeName = retType.getName();
                    // Allowed primitives are boolean, int, long, float and double, so e.g. a short
                    // property is warned about. Object types must be String or a BObject subtype.
                    if (retType.isPrimitive())
                    {
                      if (retType != Boolean.TYPE &&
                        retType != Integer.TYPE &&
                        retType != Long.TYPE &&
                        retType != Float.TYPE &&
                        retType != Double.TYPE)
                      {
                        warning("Complex type '" + name + "' has unsupported type for property '" + fieldName + "'");
                      }
                    }
                    else if (retType != String.class &&
                      !BObjectClass.isAssignableFrom(retType))
                    {
                      warning("Complex type '" + name + "' has unsupported type for property '" + fieldName + "'");
                    }

                    // struct properties must not be potential components
                    // the only potential components are BComponent, BObject, BValue, and BComplex
                    if (c.getClassLoader().loadClass("javax.baja.sys.BStruct").isAssignableFrom(c))
                    {
                      if (c.getClassLoader().loadClass("javax.baja.sys.BComponent").isAssignableFrom(retType) ||
                        retType == BObjectClass ||
                        retType == BValueClass ||
                        retType == BComplexClass)
                      {
                        warning("Struct type '" + name + "' property '" + fieldName + "' should not be a potential component type");
                      }
                    }

                    // properties of primitive type should use primitive classes and not BoBjs
                    if (retTypeName.startsWith("javax.baja.sys.B"))
                    {
                      // Strips the package so the simple wrapper name can be compared, e.g.
                      // "javax.baja.sys.BInteger" gives "BInteger", which should be a plain int.
                      String primTypeName = retTypeName.substring("javax.baja.sys.".length());
                      if (primTypeName.equals("BBoolean") ||
                        primTypeName.equals("BInteger") ||
                        primTypeName.equals("BLong") ||
                        primTypeName.equals("BFloat") ||
                        primTypeName.equals("BDouble") ||
                        primTypeName.equals("BString"))
                      {
                        warning("Complex type '" + name + "' property '" + fieldName + "' should be a primitive, not BObject wrapper");
                      }
                    }

                    // and a set method
                    try
                    {
                      // The setter must take exactly the getter's return type, and getMethod finds
                      // only public methods.
                      method = c.getMethod("set" + capitalize(fieldName), new Class[] { retType });

                      if (method.getReturnType() != Void.TYPE)
                      {
                        warning("Complex type '" + name + "' has a 'set" + capitalize(fieldName) + "' method which should have a void return type");
                      }
                    }
                    catch (NoSuchMethodException nsme)
                    {
                      warning("Complex type '" + name + "' should declare a 'set" + capitalize(fieldName) + "' method");
                    }
                  }
                }

                // Verify that Action fields are declared properly
                else if (fieldType == ActionClass)
                {
                  Method handler = null;
                  Method action = null;
                  String fieldName = field.getName();

                  // Actions are not allowed on struct types, so no method checks run for them
                  // there.
                  if (c.getClassLoader().loadClass("javax.baja.sys.BStruct").isAssignableFrom(c) )
                  {
                    warning("Struct type '" + name + "' should not declare action '" + fieldName + "', can only have properties");
                  }
                  else
                  {
                    if (!Modifier.isFinal(mods))
                    {
                      warning("Complex type '" + name + "' action '" + fieldName + "' should be declared final");
                    }
                    if (!Modifier.isStatic(mods))
                    {
                      warning("Complex type '" + name + "' action '" + fieldName + "' should be declared static");
                    }

                    // find a no-arg or single arg action
                    try
                    {
                      // First tries a public no-argument method with the action's exact name.
                      action = c.getMethod(fieldName);
                    }
                    catch (NoSuchMethodException nsme)
                    {
                      // do nothing
                    }

                    if (action == null)
                    {
                      // Each same-named public method is remembered as it is found. The scan stops
                      // early only on a one-parameter method whose parameter is a BValue subtype
                      // and whose return is void or not a BValue; otherwise the last match is
                      // used.
                      Method[] methods = c.getMethods();
                      for (int k = 0; k < methods.length; k++)
                      {
                        if (methods[k].getName().equals(fieldName))
                        {
                          action = methods[k];
                          Class[] params = methods[k].getParameterTypes();
                          if (params.length == 1)
                          {
                            if (BValueClass.isAssignableFrom(params[0]))
                            {
                              Class returnType = action.getReturnType();
                              if (returnType == Void.TYPE)
                              {
                                action = methods[k];
                                break;
                              }
                              else if (!BValueClass.isAssignableFrom(returnType))
                              {
                                action = methods[k];
                                break;
                              }
                            }
                          }
                        }
                      }
                    }

                    // if not find a no-arg or single arg action method
                    if (action == null)
                    {
                      warning("Complex type '" + name + "' should declare a method for action '" + fieldName + "'");
                    }
                    else
                    {
                      // The chosen action method must be public, non-static, return void or a
                      // BValue, and take at most one BValue parameter.
                      int mods2 = action.getModifiers();
                      if (!Modifier.isPublic(mods2))
                      {
                        warning("Complex type '" + name + "' action '" + fieldName + "' method should be declared public");
                      }
                      if (Modifier.isStatic(mods2))
                      {
                        warning("Complex type '" + name + "' action '" + fieldName + "' method should not be declared static");
                      }

                      Class ret = action.getReturnType();
                      if (ret != Void.TYPE && !BValueClass.isAssignableFrom(ret))
                      {
                        warning("Complex type '" + name + "' action '" + fieldName + "' method should return a BValue subclass");
                      }

                      Class[] params = action.getParameterTypes();
                      if (params.length > 1)
                      {
                        warning("Complex type '" + name + "' action '" + fieldName + "' method should have zero or one parameters");
                      }
                      if (params.length != 0 && !BValueClass.isAssignableFrom(params[0]))
                      {
                        warning("Complex type '" + name + "' action '" + fieldName + "' method's parameter should be a BValue subclass");
                      }

                      // find action implementation
                      try
                      {
                        // Looks for do plus the capitalized name with the same parameters.
                        // Example: action "ping" with no parameters looks for doPing(), then warns
                        // if doPing(Context) also exists, or falls back to doPing(Context) when
                        // doPing() is missing.
                        if (params.length == 0)
                        {
                          handler = c.getMethod("do" + capitalize(fieldName));
                        }
                        else
                        {
                          handler = c.getMethod("do" + capitalize(fieldName), new Class[] { params[0] });
                        }

                        // if there are two overloads of an action
                        try
                        {
                          if (params.length == 0)
                          {
                            c.getMethod("do" + capitalize(fieldName), new Class[] {c.getClassLoader().loadClass("javax.baja.sys.Context") });
                          }
                          else
                          {
                            c.getMethod("do" + capitalize(fieldName), new Class[] {params[0], c.getClassLoader().loadClass("javax.baja.sys.Context")});
                          }

                          warning("Complex type '" + name + "' should not have have multiple 'do" + capitalize(fieldName) + "' action implementations");
                        }
                        catch (NoSuchMethodException nsme)
                        {
                          // this is OK...we found the only implementation
                        }
                      }
                      catch (NoSuchMethodException nsme)
                      {
                        try
                        {
                          if (params.length == 0)
                          {
                            handler = c.getMethod("do" + capitalize(fieldName), new Class[] {c.getClassLoader().loadClass("javax.baja.sys.Context") });
                          }
                          else
                          {
                            handler = c.getMethod("do" + capitalize(fieldName), new Class[] {params[0], c.getClassLoader().loadClass("javax.baja.sys.Context")});
                          }
                        }
                        catch (NoSuchMethodException nsme2)
                        {
                          warning("Complex type '" + name + "' should have a 'do" + capitalize(fieldName) + "' action implementation");
                        }
                      }

                      // found action implementation
                      if (handler != null)
                      {
                        int handlerMods = handler.getModifiers();
                        if (!Modifier.isPublic(handlerMods))
                        {
                          warning("Complex type '" + name + "' has a 'do" + capitalize(fieldName) + "' action implementation which should be declared public");
                        }
                        if (Modifier.isStatic(handlerMods))
                        {
                          warning("Complex type '" + name + "' has a 'do" + capitalize(fieldName) + "' action implementation which should not be declared static");
                        }
                        // The handler must return exactly the action method's return type,
                        // compared by class identity.
                        if (ret != handler.getReturnType())
                        {
                          warning("Complex type '" + name + "' has a 'do" + capitalize(fieldName) + "' action implementation whose return type does not match the action return type");
                        }
                      }
                    }
                  }
                }

                // Verify that Topic fields are declared properly
                else if (fieldType == TopicClass)
                {
                  String fieldName = field.getName();

                  // Topics are not allowed on struct types either.
                  if (c.getClassLoader().loadClass("javax.baja.sys.BStruct").isAssignableFrom(c))
                  {
                    warning("Struct type '" + name + "' should not declare topic '" + fieldName + "', can only have properties");
                  }
                  else
                  {
                    if (!Modifier.isFinal(field.getModifiers()))
                    {
                      warning("Complex type '" + name + "' topic '" + fieldName + "' should be declared final");
                    }
                    if (!Modifier.isStatic(field.getModifiers()))
                    {
                      warning("Complex type '" + name + "' topic '" + fieldName + "' should be declared static");
                    }

                    // should have a fire method
                    Method method = null;
                    Method[] methods = c.getMethods();
                    // Scans public methods named fire plus the capitalized topic name and stops at
                    // the first void one-parameter match. Otherwise the last match found is
                    // checked below and gets the specific warnings.
                    for (int k = 0; k < methods.length; ++k)
                    {
                      if (methods[k].getName().equals("fire" + capitalize(fieldName)))
                      {
                        method = methods[k];
                        if (methods[k].getReturnType() == Void.TYPE &&
                          method.getParameterTypes().length == 1)
                        {
                          break;
                        }
                      }
                    }

                    if (method == null)
                    {
                      warning("Complex type '" + name + "' should declare a 'fire" + capitalize(fieldName) + "' method");
                    }
                    else
                    {
                      if (method.getReturnType() != Void.TYPE)
                      {
                        warning("Complex type '" + name + "' has a 'fire" + capitalize(fieldName) + "' method which should have a void return type");
                      }
                      if (method.getParameterTypes().length != 1)
                      {
                        warning("Complex type '" + name + "' has a 'fire" + capitalize(fieldName) + "' method which should have one parameter");
                      }
                    }
                  }
                }
              }
            }
          }

          // if not complex, then verify singleton is properly declared
          else if (c.getClassLoader().loadClass("javax.baja.sys.BSingleton").isAssignableFrom(c))
          {
            // check for public static final INSTANCE field
            try
            {
              // Singletons need an INSTANCE field declared on c itself with exactly type c, and it
              // must be public, static and final.
              Field f = c.getDeclaredField("INSTANCE");
              int mods = f.getModifiers();
              if (f.getDeclaringClass() != c)
              {
                warning("Singleton type '" + name + "' is missing a public static final INSTANCE field");
              }
              if (!Modifier.isStatic(mods))
              {
                warning("Singleton type '" + name + "' has an INSTANCE field which should be declared static");
              }
              if (!Modifier.isFinal(mods))
              {
                warning("Singleton type '" + name + "' has an INSTANCE field which should be declared final");
              }
              if (!Modifier.isPublic(mods))
              {
                warning("Singleton type '" + name + "' has an INSTANCE field which should be declared public");
              }
              if (f.getType() != c)
              {
                warning("Singleton type '" + name + "' has an INSTANCE field of the wrong type");
              }
            }
            catch (NoSuchFieldException nsfe)
            {
              warning("Singleton type '" + name + "' is missing a public static final INSTANCE field");
            }
          }
          else if (c.getSuperclass().getName().equals("javax.baja.sys.BComplex") && !name.equals("Component") && !name.equals("Struct"))
          {
            warning("Type '" + name + "' can not extend BComplex");
          }
        }
      }
    }
    catch (Throwable e)
    {
      // Any failure while loading reference classes or reflecting on c is swallowed unless verbose
      // is on.
      if (verbose)
      {
        warning("Unable to validate type '" + name + "'");
        e.printStackTrace();
      }
    }
  }

  private static String escapeAttr(Object o)
  {
    // String.valueOf turns null into "null". The five XML special characters are escaped, e.g. a"b
    // becomes a&quot;b.
    String s = String.valueOf(o);
    StringBuffer buf = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); ++i)
    {
      char c = s.charAt(i);
      if (c == '&') buf.append("&amp;");
      else if (c == '<') buf.append("&lt;");
      else if (c == '>') buf.append("&gt;");
      else if (c == '"') buf.append("&quot;");
      else if (c == '\'') buf.append("&apos;");
      else buf.append(c);
    }
    return buf.toString();
  }

  private static String capitalize(String s)
  {
    // Upper-cases only an ASCII first letter. An empty string has no first character and makes the
    // index throw.
    char[] ch = s.toCharArray();
    ch[0] = toUpperCase(ch[0]);
    return new String(ch);
  }

  private static char toUpperCase(char x)
  {
    // Clearing bit 0x20 turns an ASCII lower-case letter into upper case, e.g. 'a' (0x61) becomes
    // 'A' (0x41).
    if ('a' <= x && x <= 'z') return (char)(x & ~0x20);
    return x;
  }

//////////////////////////////////////////////////////////////////////////
// Jar Module
//////////////////////////////////////////////////////////////////////////

  private void jarModule(boolean testScape)
  {
    // The first entry of jars or jarsTest is the jar actually built; the rest receive copies.
    File out = module.jars[0];
    if (testScape)
    {
      out = module.jarsTest[0];
    }

    File[] extFiles = module.ext.listFiles();
    File outParent = out.getParentFile();
    // A missing output directory means there is no previous jar, so a rebuild is forced.
    if (!outParent.exists()) { modified = true; outParent.mkdirs(); }

    // When anything upstream changed, or no jar exists, the build goes straight to jarring without
    // checking timestamps.
    if (modified || !out.exists())
    {
      jarModule(module, testScape);
      return;
    }

    boolean extModified = false;
    for (int i = 0; extFiles != null && i < extFiles.length; ++i)
    {
      // An ext file newer than the jar forces a rebuild, because ext content is expanded into main
      // jars.
      if (out.lastModified() < extFiles[i].lastModified())
      {
        // ext file is newer than the jar
        modified = true;
        extModified = true;
        break;
      }
    }

    if (module.signed)
    {
      // rebuild the jar if its signature does not verify
      StringBuffer cmd = new StringBuffer();
      // For signed modules, jarsigner -verify runs on jars[0], and a non-zero exit forces a
      // rebuild, which re-signs the jar.
      cmd.append(new File(Env.props.resolve("jdk.home"), "bin/jarsigner").toString());
      cmd.append(" -verify ");
      cmd.append(module.jars[0]);
      if (Exec.execute(cmd.toString()) != 0)
      {
        modified = true;
      }
    }

    // Nothing changed and the signature, if any, verified, so the existing jar is kept.
    if (!modified && !extModified)
    {
      log("Jar OK [" + out + "]");
      return;
    }

    jarModule(module, testScape);
  }

  public static void jarModule(Module module)
  {
    // The default is the main, non-test jar.
    jarModule(module, false);
  }

  public static void jarModule(Module module, boolean testScape)
  {
    File out = module.jars[0];
    if (testScape)
    {
      out = module.jarsTest[0];
    }

    log("Jar [" + out + "]");
    try
    {
      JarWriter w = new JarWriter(out, module);

      File srcFile;
      // The jar entry name always uses '/', whatever the platform separator. module.xml is taken
      // from moduleXml or moduleTestXml rather than from the lib directory.
      String path = module.metaInf + "/module.xml";
      srcFile = module.moduleXml;
      if (testScape)
        srcFile = module.moduleTestXml;

      w.addFile(srcFile, path);

      File libDir = module.libJar;
      if (testScape)
      {
        libDir = module.libJarTest;
      }

      // The lib directory contents follow module.xml, with the module.xml entry path passed in the
      // string array.
      w.addDirectory(libDir, null, new String[] { path }, true);

      if (!testScape)
      {
        // Main jars also get every ext file expanded in, following the layout that
        // writeManifestInfo records for duplicates.
        ExtFileInfo[] extFileInfo = module.getExtFileInfo();
        for (int i = 0; extFileInfo != null && i < extFileInfo.length; ++i)
          w.addJarExpanded(extFileInfo[i]);
      }

      String manifestFile = "MANIFEST.MF";
      if (module.oldMetaInfFlag)
      {
        // oldMetaInfFlag selects the lower-case manifest name.
        manifestFile = "manifest.mf";
      }
      manifestFile = module.metaInf + File.separator + manifestFile;

      File manifestLoc = new File(libDir, manifestFile);
      // A default manifest is written only when the lib directory does not already supply one.
      if (!manifestLoc.exists())
      {
        w.writeDefaultManifest();
      }
      w.close();

      if (!testScape)
      {
        // Only main jars are signed, and before any copies are made, so every copy carries the
        // signature.
        jarSigner(module);
      }

      File[] jars = module.jars;
      if (testScape)
      {
        jars = module.jarsTest;
      }

      if (jars.length > 1)
      {
        for (int i = 1; i < jars.length; ++i)
        {
          // Every further jar target receives a copy of the freshly built first jar.
          Exec.copy(jars[0], jars[i]);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      fatal("Cannot jar: " + out + ": " + e);
    }
  }

  public static void jarSigner(Module module)
  {
    // Unsigned modules are left as built.
    if (!module.signed) return;

    // The unsigned jar moves to a ".tmp" sibling, and jarsigner then writes the signed jar back to
    // the original path from that copy.
    File copy = new File(module.jars[0].toString() + ".tmp");
    try
    {
      Exec.copyFile(module.jars[0], copy);
      Exec.deleteFile(module.jars[0]);

      StringBuffer cmd = new StringBuffer();
      cmd.append(new File(Env.props.resolve("jdk.home"), "bin/jarsigner").toString());
      cmd.append(" -verbose");
      // Keystore location and password come from the static fields set when the class loads.
      cmd.append(" -keystore ").append(keyStoreHome);
      cmd.append(" -storepass ").append(keyStorePass);
      cmd.append(" -signedjar ").append(module.jars[0]);
      cmd.append(" ").append(copy);
      cmd.append(" ").append("TridiumTest");

      if (Exec.execute(cmd.toString()) != 0)
      {
        fatal("Cannot sign jar: " + module.jars[0]);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      fatal("Cannot sign jar: " + module.jars[0] + ": " + e);
    }
    finally
    {
      // The temporary unsigned copy is deleted whether signing succeeded or not.
      Exec.deleteFile(copy);
    }
  }

  private void copyModule(boolean testScape)
  {
    if (testScape)
    {
      for (int i = 1; i < module.jarsTest.length; ++i)
      {
        // Copies the first jar onto each remaining target.
        Exec.copyFile(module.jarsTest[0], module.jarsTest[i]);
      }
    }
    else
    {
      for (int i = 1; i < module.jars.length; ++i)
      {
        Exec.copyFile(module.jars[0], module.jars[i]);
      }
    }
  }

//////////////////////////////////////////////////////////////////////////
// FilenameFilter
//////////////////////////////////////////////////////////////////////////

  private static class ExtOnly
    implements FilenameFilter
  {

    /**
     * Matches by suffix with a leading dot, so "java" accepts "Foo.java" but not a file named just
     * "java".
     */
    public ExtOnly(String ext) { this.ext = "." + ext ;}
    public boolean accept(File dir, String n) { return n.endsWith(ext); }
    String ext;

  }

//////////////////////////////////////////////////////////////////////////
// NotExtFilenameFilter
//////////////////////////////////////////////////////////////////////////

  private static class NotExtOnly
          implements FilenameFilter
  {
    public NotExtOnly(String ext) { this.ext = "." + ext ;}
    /**
     * Accepts a name only when it lacks the suffix and File.isFile holds for the dir argument that
     * listFiles passes in.
     */
    public boolean accept(File dir, String n) { return !n.endsWith(ext) && dir.isFile();}
    String ext;
  }

//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////

  private BuildClassLoader loader;
  private Module module;
  /**
   * Set by every step that produced new output; buildModuleXml and jarModule read it to decide
   * whether to regenerate module.xml and the jar.
   */
  private boolean modified;
  /**
   * Selects libJarTest for verify; only executeTest sets it.
   */
  private boolean testBuild;

  /**
   * Used by rebuildPackages to find directories that hold Java sources.
   */
  private static ExtOnly javaFilter = new ExtOnly("java");
  private static NotExtOnly fileFilter = new NotExtOnly("java");

  /**
   * Maps package name to Package for every compiled package across all modules in the JVM, for
   * duplicate detection.
   */
  static Hashtable packages = new Hashtable();
  /**
   * Writes day, abbreviated month, two-digit year, 24-hour time and time zone for the buildDate
   * attribute.
   */
  static DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yy HH:mm zzz");

  /**
   * The keystore is expected under the project's signing directory.
   */
  static File keyStoreHome = new File(projectHome, "signing/keystore");
  static String keyStorePass;
  static
  {
    // Reads the first line of signing/pwd as the keystore password. Any exception falls back to an
    // empty password rather than failing class loading.
    String pwd = "";
    try
    {
      // keystore password is read from the signing directory
      BufferedReader br = null;
      File pwdFile = new File(projectHome, "signing/pwd");
      FileReader fr = new FileReader(pwdFile);
      br = new BufferedReader(fr);
      pwd = br.readLine();
      // The local host name is captured once and written as buildHost in every module.xml.
      hostname = InetAddress.getLocalHost().getHostName();
      br.close();
      fr.close();
    }
    catch (Exception gfbue)
    {
      pwd = "";
    }
    keyStorePass = pwd;
  }

  /**
   * Set by the static initializer above; module.xml writes it as it stands.
   */
  static String hostname;
}
