package com.tridium.build;

import java.io.File;

/**
 * QnxCommand
 */
public class QnxCommand
  extends NativeCommand
{
  /**
   * An unknown target leaves libSuffix, nativeRelHome and arch null.
   */
  public QnxCommand(Module m, String bTarget)
  {
    super(m);
    buildTarget = bTarget;
    
    if(buildTarget.equals("qnx_ppc"))
    {
      nativeRelHome = new File(projectHome, "dist/ppc-qnx-generic/niagara");
      libSuffix = "libQnxPPC"; 
      arch = "ppc";
    }
    else if(buildTarget.equals("qnx_ppc_8245"))
    {
      nativeRelHome = new File(projectHome, "dist/ppc-8245-qnx-generic/niagara");
      libSuffix = "libQnxPPC8245"; 
      arch = "ppc";      
    }
    else if(buildTarget.equals("qnx_armle_v7"))
    {
      nativeRelHome = new File(projectHome, "dist/armle-v7-qnx-generic/niagara");
      libSuffix = "libQnxArmlev7";
      arch = "armlev7";
    }
  }
  
  public static void execute(Module m, String target)
  {
    new QnxCommand(m, target).execute();
  }

  public static void executeTest(Module m, String target)
  {
    if(!m.hasNativeTestContent())
      return;
    new QnxCommand(m, target).executeTest();
  }
  
  /**
   * initOs
   */
  public void initOs(Native n)
  {    
    // Uses the qnx block when it sets no arch or when its arch text contains this target's arch.
    // It is a substring test, so "ppc" matches any arch string containing it.
    if(n.qnx == null)
    {
      n.os = null;
    }
    else
    {
      if(n.qnx.arch == null)
        n.os = n.qnx;
      else
      {
        if(n.qnx.arch.contains(arch))
          n.os = n.qnx;
        else
          n.os = null;
      }
    }
  }

  public String getLibSuffix()
  {
    return libSuffix;
  }
  
  public File getNativeRelHome()
  {
    return nativeRelHome;
  }  
  
  public String getIncludeFlag()
  {
    return " -I ";
  }
  
  /** 
   * getFnPrefix 
   * If we are building a DLL, we want to prepend the library with 'lib'
   * to match UNIX conventions. 
   */
  public String getFnPrefix(Native n)
  {    
    if (n.type.equals("dll"))
    {
      return "lib";
    }
    return "";
  }
  
  /**
   * getLinkOptions 
   * If we are building a DLL, modify linker args option to give the
   * -shared flag which will link a shared library.
   */
  public String getLinkOptions(Native n)
  {
    String opts = super.getLinkOptions(n);
    // "-shared" is added only once; the check ignores case so a user-supplied flag is not
    // repeated.
    if (n.type.equals("dll") && opts.toLowerCase().indexOf("-shared") < 0)
    {
      opts += " -shared";
    }
    return opts;
  }  
  
  /**
   * getExtension 
   * dlls get a .so extension, everything else has no extension.
   */
  protected String getExtension(Native n)
  {
    if (n.type.equals("exe"))
    {
      return "";
    }
    else if (n.type.equals("dll"))
    {
      return ".so";
    }
    return "";
  }

  protected void appendLibpath(StringBuffer buf, File path)
  {
    buf.append(" -L ").append(path);
  } 
  
  /**
   * Libraries become "-l name" and go through the linker search path rather than a path on disk.
   */
  protected void appendObject(StringBuffer buf, Native.Lib lib)
  {
    buf.append(" -l ").append(lib.name);
  }

  /**
   * A unit with no arch or "*" applies to every target; otherwise its arch must equal this
   * target's, ignoring case.
   */
  protected boolean acceptUnit(Native.Unit u)
  {
    return u.arch == null|| u.arch.equals("*") || u.arch.equalsIgnoreCase(arch);
  }

  File libDir;
}
