/*
 * Describes one Java package of a module, built from its XML element. It works out the package's
 * source directory, class output directory and doc directories, using the test or the main trees
 * according to the "test" attribute. isSourceOutOfDate decides whether the package needs
 * recompiling by comparing each .java file with its .class file.
 */
package com.tridium.build;

import com.tridium.build.xml.XElem;

import java.io.File;

/**
 * Package
 */
public class Package extends Dir
{

//////////////////////////////////////////////////////////////////////////
// Construction
//////////////////////////////////////////////////////////////////////////

  public Package(Module module, XElem x)
  {
    this.test = x.getb("test",false);
    this.module = module;
    this.name   = x.get("name");
    // For "javax.baja.sys" this gives javax/baja/sys, with the platform separator between parts.
    this.packagePath = name.replace('.', File.separatorChar); // ex: "javax/baja/sys"
    if(test)
      this.packageSrc = new File(module.srcTest, packagePath); // ex: "x.x/src/baja/foo"
    else
      this.packageSrc = new File(module.src, packagePath); // ex: "x.x/src/baja/foo"
    this.packageDoc = new File(module.libDoc, packagePath);
    this.packageHtmlDoc = new File(module.htmlDoc, packagePath);
    this.src        = x.getb("src", false);
    this.compile    = x.getb("compile", true);
    // doc defaults to 0, while edition and install fall back to the module's own values when the
    // element does not set them.
    this.doc        = toDoc(x, 0);
    this.edition    = toEdition(x, module.edition);
    this.install    = toInstall(x, module.install);
    if(test)
      this.packageLib = new File(module.libJarTest, packagePath); // ex: "x.x/libjar/src/baja/foo"    
    else
      this.packageLib = new File(module.libJar, packagePath); // ex: "x.x/libjar/src/baja/foo"
  }
  
//////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////

  public String dir() { return name.replace('.', '/'); }

  public int install() { return install; }

//////////////////////////////////////////////////////////////////////////
// Out of date
//////////////////////////////////////////////////////////////////////////

  public boolean isSourceOutOfDate()
  {
    String[] files = packageSrc.list();
    for(int i=0; i<files.length; ++i)
    {
      String filename = files[i];
      
      // handle java files
      if ("java".equals(getFileExtension(filename)))
      {
        File src = new File(packageSrc, filename);
        // Skips entries ending in .java that are not regular files, such as directories.
        if (!src.isFile()) continue;
        File obj = new File(packageLib, getTargetName(filename, "class"));
        // A missing class file has lastModified 0, so any such source counts as stale. The loop
        // returns on the first stale file it finds.
        if(src.lastModified() > obj.lastModified())
	{
	  if(verbose) log("  Out of date: " + src);
	  return true;
	}
      }
    }
    return false;
  }

//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////

  public final Module module;
  public final String name;
  public final String packagePath; // ex: "javax/baja/sys"
  public final File packageSrc;
  public final File packageLib;
  public final File packageDoc;
  public final File packageHtmlDoc;
  public final int doc;
  public final String edition;
  public final int install;
  public final boolean src;
  public final boolean compile;
  public final boolean test;
}
