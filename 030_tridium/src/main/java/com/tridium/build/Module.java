/*
 * Turns one parsed module XML element into a build model. The constructor reads the element's
 * attributes and children into fields, splits packages, resources, natives and dependencies into
 * test and non-test sets, and derives output jars and source folders under the module home. Later,
 * resolveDependencies or resolveDependenciesTest call resolve on each dependency, and
 * getDependencyClassPath then reads their resolved jars to build a compile classpath.
 * getExtFileInfo lazily scans the ext archives once, caches the result and records which entry
 * paths occur in more than one archive.
 */
package com.tridium.build;

import com.tridium.build.xml.XElem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Model a module.xml.
 */
public class Module
  extends Env
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public Module(XElem e, File moduleHome, Version vendorVersion, long buildFileTimestamp, boolean forceJar)
  {
    // The name is read with no default and feeds the htmlDoc folder, the jar file names, the test
    // name and the final name check, so it must be present.
    this.name    = e.get("name");
    this.moduleHome = moduleHome;
    this.bajaVersion     = new Version(e.get("bajaVersion"));
    this.vendor  = e.get("vendor");
    this.vendorVersion = vendorVersion;
    this.description     = e.get("description");
    this.preferredSymbol = e.get("preferredSymbol");
    this.edition         = toEdition(e, "j2me");
    this.install         = toInstall(e, 0);
    this.buildFileTimestamp = buildFileTimestamp;
    this.checkDuplicatePackages = e.getb("checkDuplicatePackages",true);
    this.forceJar = forceJar;
    this.isSynthetic = e.getb("synthetic", false);
    this.isAutoload = e.getb("autoload", true);
    this.signed = e.getb("signed", false);

    // nre and installable both default to true, so the check below only fails when installable is
    // set to false while nre is left true.
    this.isReloadable = e.getb("reloadable", false);
    this.isNre        = e.getb("nre", true);
    this.isInstallable = e.getb("installable", true);

    // NRE modules must be installable
    if (isNre && !isInstallable) fatal("NRE modules must be installable");

    // root directories
    this.src         = new File(moduleHome, "src");
    // Native sources sit under src, giving src/native, src/native/include and
    // src/native/include/jni; test native sources go to srcTest/native.
    this.srcTest     = new File(moduleHome, "srcTest");
    this.srcNative   = new File(src, "native");
    this.srcInclude  = new File(srcNative, "include");
    this.srcJni      = new File(srcInclude, "jni");
    this.srcNativeTest = new File(srcTest, "native");
    this.libJar      = new File(moduleHome, "libJar");
    this.libJarTest  = new File(moduleHome, "libTest");
    this.libDoc      = new File(libJar, "doc");
    // htmlDocHome comes from Env, so every module's html docs share one root and differ only by
    // module name.
    this.htmlDoc     = new File(htmlDocHome, name);

    // targets
    if (e.get("target", null) != null)
    {
      // A single target attribute takes precedence; if both target and targets are given, targets
      // is ignored.
      String x = e.get("target");
      this.targets = new String[]{ x };
    }
    else
    {
      String x = e.get("targets", null);
      if (x == null)
      {
        // A one-element array holding null stands for the default output folder, which the jar
        // loop maps to relModules.
        this.targets = new String[]{ null };
      }
      else
      {
        // Blank tokens are dropped, so "a, ,b" gives {"a","b"}; a value such as "," gives an empty
        // array, and then the jar loop below produces no jars at all.
        StringTokenizer st = new StringTokenizer(x, ",");
        ArrayList temp = new ArrayList();
        while(st.hasMoreTokens()) {
          String target = st.nextToken();
          if (target.trim().length() > 0) {
            temp.add(target.trim());
          }
        }
        this.targets = (String[])temp.toArray(new String[0]);
      }
    }

    // classpath
    String x = e.get("classpath", null);
    if (x == null)
    {
      // A null classpaths is allowed; getDependencyClassPath checks for null before appending
      // extra entries.
      this.classpaths = null;
    }
    else
    {
      StringTokenizer st = new StringTokenizer(x, ",");
      ArrayList temp = new ArrayList();
      while(st.hasMoreTokens()) {
        String classpath = st.nextToken();
        if (classpath.trim().length() > 0) {
          temp.add(classpath.trim());
        }
      }
      this.classpaths = (String[])temp.toArray(new String[0]);
    }

    // output jars
    {
      ArrayList tempJars = new ArrayList();
      ArrayList tempJarsTest = new ArrayList();
      // Each target gets one jar; for targets "x,y" the jars are projectHome/x/name.jar and
      // projectHome/y/name.jar. The test jar always goes to relModules, so with two targets
      // jarsTest holds the same path twice.
      for (int i=0; i<targets.length; ++i) { // for each output dir
        File outFile;
        if (targets[i] == null) {
          outFile = relModules;
        }
        else {
          outFile = new File(Env.projectHome, targets[i]);
        }

        // This reads the synthetic attribute again rather than using isSynthetic; the value is the
        // same. Synthetic modules are written as .sjar instead of .jar.
        if (!e.getb("synthetic", false)) {
          tempJars.add(new File(outFile, name + ".jar"));
        }
        else {
          tempJars.add(new File(outFile, name + ".sjar"));
        }

        tempJarsTest.add(new File(relModules, getTestName() + ".jar"));
      }
      this.jars = (File[])tempJars.toArray(new File[0]);
      this.jarsTest = (File[])tempJarsTest.toArray(new File[0]);
    }

    this.ext = new File(moduleHome, "ext");
    // Field initializers run before this body, so metaInf is still "meta-inf" here; the dependency
    // loop below may rebuild both paths with "META-INF".
    this.moduleXml = new File(moduleHome, "libJar" + File.separator +
      metaInf + File.separator + "module.xml");
    this.moduleTestXml = new File(moduleHome, "libTest" + File.separator +
      metaInf + File.separator + "module.xml");

    {
      // jsMinify
      XElem[] jsMinifyElems = e.elems("jsMinify");
      // JsMinify and BuildJs receive this module before packages, dependencies and natives are
      // assigned. At that point those fields are still null.
      jsMinify = new JsMinify[jsMinifyElems.length];
      for (int i = 0; i < jsMinifyElems.length; i++) {
        jsMinify[i] = new JsMinify(this, jsMinifyElems[i]);
      }
    }

    {
      // build.js
      XElem[] list = e.elems("buildjs");
      buildJs = new BuildJs[list.length];
      for (int i = 0; i < list.length; i++) {
        buildJs[i] = new BuildJs(this, list[i]);
      }
    }

    {
    // packages
    XElem[] a = e.elems("package");
    ArrayList tempPackages     = new ArrayList();
    ArrayList tempPackagesTest = new ArrayList();
    for (int i=0; i<a.length; ++i)
    {
      // Each Package decides for itself, through its test flag, whether it belongs to the test
      // set.
      Package p = new Package(this, a[i]);
      if (p.test) tempPackagesTest.add(p);
      else        tempPackages.add(p);
    }
    this.packages     = (Package[])tempPackages.toArray(new Package[0]);
    this.packagesTest = (Package[])tempPackagesTest.toArray(new Package[0]);
    }


    {
      // resources
      XElem[] a = e.elems("resources");
      ArrayList tempResources = new ArrayList();
      ArrayList tempResourcesTest = new ArrayList();
      for (int i = 0; i < a.length; ++i)
      {
        Resources r = new Resources(this, a[i]);
        if (r.test) tempResourcesTest.add(r);
        else tempResources.add(r);
      }
      this.resources = (Resources[]) tempResources.toArray(new Resources[0]);
      this.resourcesTest = (Resources[]) tempResourcesTest.toArray(new Resources[0]);
    }

    // shares
    XElem[] shareElems = e.elems("share");
    this.shares = new Share[shareElems.length];
    for (int i = 0; i < this.shares.length; i++) {
      this.shares[i] = new Share(this, shareElems[i]);
    }

    // dirs
    {
    // dirs holds all packages first, then resources, then shares. dirsTest has no shares, because
    // shares are never split by test.
    this.dirs = new Dir[packages.length + resources.length + shares.length];
    int index = 0;
    System.arraycopy(packages, 0, dirs, index, packages.length);

    index += packages.length;

    System.arraycopy(resources, 0, dirs, index, resources.length);

    index += resources.length;
    System.arraycopy(shares, 0, dirs, index, shares.length);
    }

    {
    // dirsTest
    this.dirsTest = new Dir[packagesTest.length + resourcesTest.length];
    int index = 0;
    System.arraycopy(packagesTest, 0, dirsTest, index, packagesTest.length);

    index += packagesTest.length;
    System.arraycopy(resourcesTest, 0, dirsTest, index, resourcesTest.length);
    }

    {
      // dependencies
      XElem[] a = e.elems("dependency");
      // The table is keyed by dependency name and holds test and non-test entries together. A name
      // declared twice is fatal, even when one copy is a test dependency.
      Hashtable table = new Hashtable(a.length);
      ArrayList dependencyList = new ArrayList();
      ArrayList dependencyListTest = new ArrayList();

      for (int i = 0; i < a.length; ++i)
      {
        if (table.get(a[i].get("name")) == null)
        {
          Dependency dependency = new Dependency(this, a[i]);

          if (dependency.test) dependencyListTest.add(dependency);
          else
          {
            dependencyList.add(dependency);
          }
          table.put(a[i].get("name"), dependency);

          // nre/baja dependencies from 3.8 on use the META-INF directory
          if (dependency.vendorVersion != null) {
            // The meta-inf switch applies when this module is nre itself or when the dependency is
            // baja or nre. For example, a baja dependency with vendorVersion 4.0 compares at least
            // 3.8, so metaInf becomes "META-INF" and both module.xml paths are rebuilt. Once
            // switched, it never goes back.
            if (name.equals("nre") || dependency.name.equals("baja") || dependency.name.equals("nre")) {
              if (dependency.vendorVersion.compareTo(new Version("3.8")) >= 0) {
                oldMetaInfFlag = false;
                metaInf = "META-INF";
                moduleXml = new File(moduleHome, "libJar" + File.separator +
                  metaInf + File.separator + "module.xml");
                moduleTestXml = new File(moduleHome, "libTest" + File.separator +
                  metaInf + File.separator + "module.xml");
              }
            }
          }
        }
        else
        {
          fatal("Duplicate dependency on " + a[i].get("name"));
        }
      }

      // always require a dependency on the src module
      if (dirsTest.length > 0)
        if (table.get(name) == null)
          dependencyListTest.add(new Dependency(this, name, true));

      // When any test dirs exist, the test set also gets an implicit dependency on "test" unless
      // one was declared. These implicit dependencies are not put in the table.
      if (dirsTest.length > 0) {
        if (table.get("test") == null) {
          dependencyListTest.add(new Dependency(this, "test", true));
        }
      }

      if (verbose)
      {
        // Verbose mode walks dependencies transitively: list2 grows while it is being iterated, so
        // newly found targetDependencies are resolved in turn. The table stops revisits, so each
        // missing name is warned about once. Only the copy grows; the dependency fields keep just
        // the declared entries.
        ArrayList list2 = buildTest ? new ArrayList(dependencyListTest) : new ArrayList(dependencyList);

        for (int i = 0; i < list2.size(); ++i)
        {
          Dependency dep = (Dependency)list2.get(i);

          dep.resolve();

          for (int y = 0; y < dep.targetDependencies.length; ++y)
          {
            if (!table.containsKey(dep.targetDependencies[y].name))
            {
              table.put(dep.targetDependencies[y].name, dep.targetDependencies[y]);

              list2.add(dep.targetDependencies[y]);

              warning("Dependency on " + dep.targetDependencies[y].name + " may be required");
            }
          }
        }
      }
      this.dependencies = (Dependency[])dependencyList.toArray(new Dependency[0]);
      this.dependenciesTest = (Dependency[])dependencyListTest.toArray(new Dependency[0]);
    }

    // javah
    XElem[] javahElems = e.elems("javah");
    this.javah = new Javah[javahElems.length];
    for (int i = 0; i < this.javah.length; i++) {
      this.javah[i] = new Javah(this, javahElems[i]);
    }

    // submodules
    XElem[] submoduleElems = e.elems("submodule");
    this.submodules = new Submodule[submoduleElems.length];
    for (int i = 0; i < this.submodules.length; i++) {
      this.submodules[i] = new Submodule(this, submoduleElems[i]);
    }

    // separate test native items from non-test
    XElem[] a = e.elems("native");
    ArrayList dllList     = new ArrayList();
    ArrayList dllListTest = new ArrayList();

    for (int i=0; i<a.length; ++i)
    {
      Native n = new Native(this, a[i]);
      if (n.test) dllListTest.add(n);
      else dllList.add(n);
    }

    this.natives     = (Native[])dllList.toArray(new Native[0]);
    this.nativesTest = (Native[])dllListTest.toArray(new Native[0]);
    // The name check runs last, after every child object has already been built with this module
    // as parent.
    checkValidModuleName(name);
  }


////////////////////////////////////////////////////////////////
// Operations
////////////////////////////////////////////////////////////////

  /**
   * Resolve the dependency build jars.
   */
  public void resolveDependencies()
  {
    // Only non-test dependencies are resolved here.
    for(int i=0; i<dependencies.length; ++i)
      dependencies[i].resolve();
    return;
  }

  /**
   * A module named "foo" gives "fooTest", which is also the test jar's base name.
   */
  public String getTestName() {
    return name + "Test";
  }

  /**
   * Resolve the dependency test build jars.
   */
  public void resolveDependenciesTest()
  {
    // Non-test dependencies are resolved first, because a test package's classpath contains both
    // sets.
    resolveDependencies();
    for(int i=0; i<dependenciesTest.length; ++i)
      dependenciesTest[i].resolve();
    return;
  }

  /**
   * Get the classpath from the built module dependencies.
   */
  public String getDependencyClassPath(Package pkg)
  {
    // A null pkg means a non-test build on the j2me edition. Entries are appended in this order:
    // edition classpath, dependency jars, test dependency jars, the devkit build jar, then the
    // nre, j9BasicProvider and cryptoCore jars (each only if it exists and is not this module),
    // ext archives, source and libJar folders, and finally extra classpath entries.
    boolean test = (pkg != null) ? pkg.test : false;
    String pathSeparator = File.pathSeparator;
    String edition = (pkg == null) ? "j2me" : pkg.edition;
    StringBuffer cp = new StringBuffer(editionToClassPath(edition));
    for(int i=0; i<dependencies.length; ++i)
      cp.append(pathSeparator).append(dependencies[i].getResolvedJar());
    if (test) {
      for(int i=0; i<dependenciesTest.length; ++i)
        cp.append(pathSeparator).append(dependenciesTest[i].getResolvedJar());
    }

    // force module build.jar onto classpath
    if (name.equals("devkit"))
      cp.append(pathSeparator).append(buildJar);

    // nre jar build dependency
    if (!name.equals("nre")) {
      if (nreJar.exists()) {
        cp.append(pathSeparator).append(nreJar);
      }
    }

    if (!name.equals("j9BasicProvider")) {
      if (j9BasicProvider.exists()) {
        cp.append(pathSeparator).append(j9BasicProvider);
      }
    }

    if (!name.equals("cryptoCore")) {
      if (cryptoCoreJar.exists()) {
        cp.append(pathSeparator).append(cryptoCoreJar);
      }
    }

    // ext jars
    String[] listing = ext.list();
    // list() returns null when ext does not exist, so the loop guard then simply adds no ext
    // entries.
    for(int i=0; listing != null && i<listing.length; ++i)
      if (listing[i].endsWith(".jar") || listing[i].endsWith(".zip"))
        cp.append(pathSeparator).append(new File(ext, listing[i]));

    // src or srcTest dir
    if (test) {
      cp.append(pathSeparator).append(srcTest);
      cp.append(pathSeparator).append(libJarTest);
    }
    else {
      cp.append(pathSeparator).append(src);
      cp.append(pathSeparator).append(libJar);
    }

    // Extra classpath entries are resolved against projectHome, not against the module home.
    for(int i=0; classpaths != null && i<classpaths.length; ++i)
      cp.append(pathSeparator).append(new File(Env.projectHome, classpaths[i]));

    return cp.toString();
  }

  public boolean hasTestContent()
  {
    // Shares and natives do not count here; native test content is reported separately by
    // hasNativeTestContent.
    return (this.packagesTest.length > 0 || this.resourcesTest.length > 0);
  }

  public boolean hasNativeTestContent()
  {
    return (this.nativesTest.length > 0);
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public final String name;
  public final File moduleHome;
  public final Version bajaVersion;     // bajaVersion
  public final String vendor;         // vendor
  public final Version vendorVersion; // vendorVersion
  public final String description;    // description
  public final String preferredSymbol;
  public final long buildFileTimestamp;
  public final String edition;        // edition
  public final int install;
  public final boolean checkDuplicatePackages;
  public final File src;
  public final File srcNative;
  public final File srcTest;          // srcTest
  public final File srcInclude;
  public final File srcJni;
  public final File srcNativeTest;
  public final File libJar;
  public final File libJarTest;       // libTest
  public final File libDoc;
  public final File htmlDoc;
  public final File ext;              // ext
  public final File[] jars;
  public final File[] jarsTest;       // jarsTest
  /**
   * These two are not final because the dependency loop may rebuild them with the "META-INF"
   * folder name.
   */
  public File moduleXml;
  public File moduleTestXml;          // moduleTestXml

  public final Dependency[] dependencies;      // <dependency name="xxx" />
  public final Dependency[] dependenciesTest;  // ""

  public final Dir[] dirs;
  public final Dir[] dirsTest;

  public final Package[] packages;
  public final Package[] packagesTest;
  public final Resources[] resources;
  public final Resources[] resourcesTest;
  public final JsMinify[] jsMinify;
  public final Share[] shares;
  public final Javah[] javah;
  public final Native[] natives;
  public final Native[] nativesTest;

  public final Submodule[] submodules;

  public final boolean forceJar;
  public final boolean isSynthetic;
  public final boolean isAutoload;
  public final boolean isReloadable;
  public final boolean isInstallable;
  public final BuildJs[] buildJs;

  /** Is this module part of the released build? */
  public  final boolean isNre;

  public final String[] targets;
  public final String[] classpaths;
  public final boolean signed;

  /**
   * These start as "meta-inf" and true, and only the constructor's dependency loop changes them.
   */
  public boolean oldMetaInfFlag = true;
  public String metaInf = "meta-inf";

  /**
   * The scan runs once under the object lock and is then cached. Each archive's index is its
   * position among the ext .jar and .zip files, and other files in ext are skipped.
   */
  public synchronized ExtFileInfo[] getExtFileInfo() throws Exception
  {
    if (extFileInfo == null)
    {
      File[] files = ext.listFiles();

      if (files == null)
      {
        extFileInfo = new ExtFileInfo[0];
      }
      else
      {
        ArrayList temp = new ArrayList();

        for (int i = 0; i < files.length; ++i)
        {
          if (files[i].getName().endsWith(".jar") ||
              files[i].getName().endsWith(".zip"))
          {
            temp.add(new ExtFileInfo(files[i], temp.size()));
          }
        }

        extFileInfo = new ExtFileInfo[temp.size()];
        temp.toArray(extFileInfo);

        // This counts every file in ext, not just archives; with exactly one file in ext, no entry
        // paths are recorded at all.
        if (files.length > 1)
        {
          HashMap paths = new HashMap();

          for (int i = 0; i < extFileInfo.length; ++i)
          {
            try
            {
              ZipFile zipFile = new ZipFile(extFileInfo[i].file, ZipFile.OPEN_READ);

              for (Enumeration e = zipFile.entries(); e.hasMoreElements(); )
              {
                ZipEntry entry = (ZipEntry)e.nextElement();

                if (entry.getName().equalsIgnoreCase(JarWriter.MANIFEST_NAME) ||
                  entry.isDirectory()) continue;

                // paths maps each entry name to the archives already holding it. The first archive
                // with a name records it as unique. A later one marks it duplicate on itself and
                // on every earlier holder: if a.jar and b.jar both contain x/Y.class, both end up
                // with x/Y.class marked duplicate.
                ArrayList list = (ArrayList)paths.get(entry.getName());

                if (list == null)
                {
                  list = new ArrayList();

                  extFileInfo[i].addUniquePath(entry.getName());

                  paths.put(entry.getName(), list);
                }
                else
                {
                  extFileInfo[i].addDuplicatePath(entry.getName());

                  for (int y = 0; y < list.size(); ++y)
                  {
                    ((ExtFileInfo)list.get(y)).addDuplicatePath(entry.getName());
                  }
                }

                list.add(extFileInfo[i]);
              }

              zipFile.close();
            }
            catch (IOException ioe)
            {
              // Clearing the cache before rethrowing makes the next call rescan the folder instead
              // of returning a partial result.
              System.out.println("ERROR: Cannot open zip file: " + extFileInfo[i].file.getAbsolutePath() + "'");
              extFileInfo = null;
              throw ioe;
            }
          }
        }

      }
    }

    return extFileInfo;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private ExtFileInfo[] extFileInfo = null;
}
