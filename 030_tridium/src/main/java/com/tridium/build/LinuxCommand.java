/*
 * Sets up native compilation for Linux targets. The constructor maps the target name to a native
 * release home, a library suffix and an architecture. These are fixed for linux_x86 and linux_x64,
 * read from properties for plain "linux", and any other name throws. The static execute and
 * executeTest build an instance and run the inherited procedures; executeTest does nothing without
 * native test content. The overrides supply Unix-style pieces: -I, -L and -l flags, a "lib" prefix
 * and ".so" extension for dlls, no extension for exes, and -shared on dll links. initOs decides,
 * for each Native, whether its Linux settings apply.
 */
package com.tridium.build;

import java.io.File;

/**
 * Linux native compilation
 */
public class LinuxCommand
  extends NativeCommand
{

  public LinuxCommand(Module module, String buildTarget)
  {
    super(module);
    this.buildTarget = buildTarget;
    
    if (buildTarget.equals("linux_x86"))
    {
      this.nativeRelHome = new File(projectHome, "dist/x86-linux-jre/niagara");
      this.libSuffix     = "libLinuxX86";
      this.arch          = "x86";
    }
    else if (buildTarget.equals("linux_x64"))
    {
      this.nativeRelHome = new File(projectHome, "dist/x64-linux-jre/niagara");
      this.libSuffix     = "libLinuxX64";
      this.arch          = "x64";
    }
    else if (buildTarget.equals("linux"))
    {
      // For the plain target, both the release home and the suffix come from the props entries
      // "native.rel.home" and "lib.suffix", and the suffix gets a "lib" prefix.
      this.nativeRelHome = new File(projectHome, getProperty(props, "native.rel.home"));
      this.libSuffix     = "lib" + getProperty(props, "lib.suffix");
      this.arch          = null;
    }
    else
    {
      throw new IllegalStateException("Unsupported target " + buildTarget);
    }
  }

  public static void execute(Module module, String buildTarget)
  {
    new LinuxCommand(module, buildTarget).execute();
  }

  public static void executeTest(Module module, String buildTarget)
  {
    if (!module.hasNativeTestContent()) return;
    new LinuxCommand(module, buildTarget).executeTest();
  }

  /////////////////////////////////////////////////////////////////
  // Init
  /////////////////////////////////////////////////////////////////

  public void initOs(Native nat)
  {
    // A Native with no Linux section gets no os settings; one whose Linux section lists no arch
    // applies to every Linux target.
    if (nat.linux == null)
    {
      nat.os = null;
    }
    else if (nat.linux.arch == null)
    {
      nat.os = nat.linux;
    }
    else
    {
      // With the plain "linux" target arch is null, so the arch list is not consulted and the
      // native is built.
      if (arch == null || nat.linux.arch.contains(arch))
        nat.os = nat.linux;
      else
        nat.os = null;
    }
  }
    
  
  /////////////////////////////////////////////////////////////////
  // Attributes
  /////////////////////////////////////////////////////////////////
  
  public String getLibSuffix() { return libSuffix; }

  public File getNativeRelHome() { return nativeRelHome; }

  /////////////////////////////////////////////////////////////////
  // Procedure
  /////////////////////////////////////////////////////////////////

  /* This is a UNIX command line */
  public String getIncludeFlag()
  {
    return " -I ";
  }
  
  public String getFnPrefix(Native nat)
  {
    // Together with getExtension, a dll named foo gets prefix "lib" and extension ".so", while an
    // exe gets neither.
    if (nat.type.equals("dll")) return "lib";
    return "";
  }
  
  protected String getExtension(Native nat)
  {
    if (nat.type.equals("exe")) return "";
    else if (nat.type.equals("dll")) return ".so";
    return "";
  }
  
  protected void appendLibpath(StringBuffer buffer, File path)
  {
    buffer.append(" -L ").append(path);
  }
  
  protected void appendObject(StringBuffer buffer, Native.Lib lib)
  {
    buffer.append(" -l ").append(lib.name);
  }

  protected void copyFileMode(File src, File dest)
  {
    log("chmod [" + dest.getAbsolutePath() + "]");
    
    StringBuffer cmd = new StringBuffer("chmod ");
    cmd.append(dest.getAbsolutePath());
    // GNU chmod's --reference copies the source file's permission bits onto the destination, which
    // keeps executables runnable after copying.
    cmd.append(" --reference=").append(src.getAbsolutePath());
    Exec.execute(cmd.toString());
  }

  public String getLinkOptions(Native nat)
  {
    String opts = super.getLinkOptions(nat);
    // The check ignores case, so "-shared" is added only when the inherited options lack it in any
    // spelling.
    if (nat.type.equals("dll") && (opts.toLowerCase().indexOf("-shared") < 0)) opts += " -shared";
    return opts;
  }
}
