/*
 * Describes a resource pattern of the form dir/simpleName.ext from a module's XML. It splits the
 * pattern and sets the source directory and jar output directory in either the main or the test
 * tree. isMatch then tests file names in that directory against the pattern.
 */
package com.tridium.build;

import com.tridium.build.xml.XElem;

import java.io.File;

/**
 * Resources
 */
public class Resources extends Dir
{

//////////////////////////////////////////////////////////////////////////
// Construction
//////////////////////////////////////////////////////////////////////////

  public Resources(Module module, XElem x)
  {
    this.module = module;
    this.name   = x.get("name");
    this.install = toInstall(x, module.install);
    this.test = x.getb("test",false);
    this.verify = x.getb("verify",false);
    
    try
    {
      int dot = name.lastIndexOf('.');
      // A name without any dot, such as "img/logo", is rejected here.
      if (dot < 0) fatal("Must specify extension or \".*\" on resource: " + name);
      this.ext = name.substring(dot+1);
      this.dirPath = name.substring(0, name.lastIndexOf('/')); // ex: "javax/baja/ui/session"
      this.simpleName = name.substring(dirPath.length()+1); // ex: "*.png"
      this.packagePath = dirPath.replace('/', File.separatorChar); // ex: "javax/baja/ui/session"
      if(test)
      {
        this.packageSrc = new File(module.srcTest, packagePath); // ex: "x.x/src/baja/javax/baja/ui/session"
        this.packageLib = new File(module.libJarTest, packagePath); // ex: "x.x/libjar/src/baja/javax/baja/ui/session"        
      }
      else
      {
        this.packageSrc = new File(module.src, packagePath); // ex: "x.x/src/baja/javax/baja/ui/session"
        this.packageLib = new File(module.libJar, packagePath); // ex: "x.x/libjar/src/baja/javax/baja/ui/session"
      }
    }
    catch(Exception e)
    {
      fatal("Invalid resources name: " + name);
    }
  }

//////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////

  public String dir() { return dirPath; }

  public int install() { return install; }

//////////////////////////////////////////////////////////////////////////
// Matching
//////////////////////////////////////////////////////////////////////////

  public boolean isMatch(String filename)
  {
    if (ext.equals("*")) return true;
    
    // A leading '*' matches any file with the same extension, so "*.png" accepts "a.png". Any
    // other simpleName must equal the file name exactly.
    if (simpleName.charAt(0) == '*' && ext.equals(getFileExtension(filename)))
      return true;
    
    if (simpleName.equals(filename))
      return true;
    
    return false;
  }
  
  public boolean isDirectory()
  {
    // Treats the whole name, not dirPath, as a path under the source tree; this is true only when
    // that path is an existing directory.
    File f = new File(test?module.srcTest:module.src, name);
    return f.exists() && f.isDirectory();
  }

//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////

  public final Module module;
  public final String name;
  public final int install;
  public final boolean verify;
  public String dirPath;
  public String simpleName;
  public String ext;
  public String packagePath; // ex: "javax/baja/ui/session"
  public File packageSrc;
  public File packageLib;
  public boolean test;
}
