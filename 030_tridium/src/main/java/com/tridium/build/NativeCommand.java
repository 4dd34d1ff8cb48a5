/*
 * Compiles and links a module's native targets, with subclasses supplying the platform-specific
 * paths, flags and file names. execute or executeTest calls build for each Native, and build first
 * calls initOs so the subclass can set n.os. When n.os is left null the target is skipped.
 * Otherwise the common units and then the OS units are compiled, and the result is linked. cc, rc
 * and link each copy the shared Env.props and add their own keys plus nativeMacros. Each then
 * resolves its step's template into a command line, writes that line to a text file in the lib
 * directory, and runs it; a nonzero exit is fatal.
 */
package com.tridium.build;

import java.io.File;
import java.io.FileWriter;
import java.util.Properties;

/**
 * NativeCommand
 */
public abstract class NativeCommand
  extends Env
{

  public NativeCommand(Module m)
  {
    this.module = m;
    // Starts empty. It is appended to the props of every cc, rc and link step after that step's
    // own keys, so subclasses can put extra template macros here.
    this.nativeMacros = new Properties();
  }
  
  /**
   * Must set n.os for this platform, or set it to null to skip the target; build calls it before
   * it reads n.os.
   */
  public abstract void initOs(Native n);
  
  public abstract String getLibSuffix();
  
  public abstract File getNativeRelHome();
  
  public abstract String getIncludeFlag();
  
  protected abstract String getFnPrefix(Native n);
  
  protected abstract String getExtension(Native n);
  
  protected abstract void appendLibpath(StringBuffer buf, File path);
  
  public File toLib(File home)
  {
    // The platform's output directory under a module home, for example home/libQnxPPC when
    // getLibSuffix returns "libQnxPPC".
    return new File(home, getLibSuffix());
  }  

  public File toObject(Native.Cc cc)
  {
    // Uses the module that owns the unit, not this.module, so objects land in that module's lib
    // directory.
    File dir  = new File(cc.parent.module.moduleHome, getLibSuffix());
    
    // The object name comes from the source file name through getTargetName with extension "o";
    // compile compares this file's timestamp with the source's.
    File object = new File(dir, getTargetName(cc.source.getName(), "o"));
    return object;
  }

  public File toObject(Native.Rc rc)
  {
    File dir  = new File(rc.parent.module.moduleHome, getLibSuffix());
    
    // Resource units get the "res" extension in the same lib directory as cc objects.
    File object = new File(dir, getTargetName(rc.source.getName(), "res"));
    return object;
  }

  protected void logCommand(String cmdLine, Native n, String phase)
  {
    try
    {
      // For a native "foo" with extension ".so" and phase "cc" the file is foo.so.cc.txt in the
      // lib directory. Each run replaces the file, so it holds only the last command for that
      // phase.
      File f = new File(toLib(n.module.moduleHome), n.name + getExtension(n) + '.' +  phase + ".txt");
      FileWriter fout = new FileWriter(f);      
      fout.write(cmdLine);
      fout.flush();
      fout.close();
    }
    catch(Exception e)
    {
      // Logging errors are only printed, so a failure to write the log file does not stop the
      // build.
      e.printStackTrace();
    }
  }

  ////////////////////////////////////////////////////////////////
  // Entry
  ////////////////////////////////////////////////////////////////

  protected void execute()
  {
    // Clears the test flag before building the normal natives; executeTest sets it before building
    // nativesTest.
    if (module.natives.length == 0) return;
    test = false;
    for (int i=0; i<module.natives.length; ++i)
      build(module.natives[i]);  
  }

  protected void executeTest()
  {
    if (module.nativesTest.length == 0) return;
    test = true;
    for (int i=0; i<module.nativesTest.length; ++i)
      build(module.nativesTest[i]);  
  }

  ////////////////////////////////////////////////////////////////
  // Build
  ////////////////////////////////////////////////////////////////

  protected void build(Native n)
  {
    initOs(n);
    
    // initOs leaves n.os null when the target has no settings for this platform, so nothing is
    // compiled or linked for it.
    if (n.os == null) 
    {
      log("Skipping [" + n.name + "] (no target)");
      return;
    }
    
    // ensure lib directory exists
    File libDir = new File(n.module.moduleHome, getLibSuffix());
    // The directory must exist before compiling, because the object files and command logs are
    // written into it.
    if (!libDir.exists()) 
      libDir.mkdirs();
    
    log("Build [" + n.name + "]");
    // Common units are compiled before the OS-specific units. link runs even when nothing needed
    // recompiling.
    compile(n, n.units);
    compile(n, n.os.units);
    
    link(n); 
  }

  protected void compile(Native n, Native.Units units)
  {
    // cc
    for (int i=0; i<units.cc.length; ++i)
    {
      if (!acceptUnit(units.cc[i])) continue;
      Native.Cc cc = units.cc[i];
      File source = cc.source;
      File object = toObject(cc);
      // Only the source file's own timestamp is compared. A missing object has lastModified 0, so
      // it is always compiled; an edited header alone does not trigger a rebuild.
      if (source.lastModified() > object.lastModified())
        cc(n, cc, source, object);
    }
    
    // rc
    for (int i=0; i<units.rc.length; ++i)
    {
      if (!acceptUnit(units.rc[i])) continue;
      Native.Rc rc = units.rc[i];
      File source = rc.source;
      File object = toObject(rc);
      if (source.lastModified() > object.lastModified())
        rc(n, source, object);
    }
  }

  ////////////////////////////////////////////////////////////////
  // Compile
  ////////////////////////////////////////////////////////////////

  public void cc(Native n, Native.Cc cc, File source, File object)
  {
    log("  Compile [" + source + "]");

    // setup include paths
    StringBuffer includes = new StringBuffer();

    // include our standard include dirs
    appendInclude(includes, new File(module.srcNative, "npsdk" + sep + "include"));
    // The search order is npsdk, npsdk per OS, tridium, then tridium per OS, and used modules
    // follow in the same order.
    appendInclude(includes, new File(module.srcNative, "npsdk" + sep + "include" + sep + n.os.name));
    appendInclude(includes, new File(module.srcNative, "tridium" + sep + "include"));
    appendInclude(includes, new File(module.srcNative, "tridium" + sep + "include" + sep + n.os.name));
    
      // include uses in case our
      // include files reference src/include from another
      // module
    for (int i=0; i<n.uses.length; ++i)
    {
      // Used modules pass through acceptUnit, so a subclass can drop a dependency for its
      // architecture.
      if (acceptUnit(n.uses[i]))
      {
        appendInclude(includes, new File(n.uses[i].srcNative, "npsdk" + sep + "include"));
        appendInclude(includes, new File(n.uses[i].srcNative, "npsdk" + sep + "include" + sep + n.os.name));
        appendInclude(includes, new File(n.uses[i].srcNative, "tridium" + sep + "include"));
        appendInclude(includes, new File(n.uses[i].srcNative, "tridium" + sep + "include" + sep + n.os.name));
      }
    }

    // collect options
    StringBuffer options = new StringBuffer();
    // Common flags come before OS flags; each accepted flag is added with a leading space.
    appendFlags(options, n.units.ccFlags);
    appendFlags(options, n.os.units.ccFlags);

    // add other definitions we need
    MacroProperties props = Env.props.copy();
    props.put("cc.includes", includes.toString());
    props.put("cc.options",  options.toString());
    props.put("cc.src",      source.toString());
    props.put("cc.out",      object.toString());
    // cc.md is given "/MD" only when the copied global props do not define it, before the unit
    // macros and nativeMacros are appended.
    if ( props.getProperty("cc.md") == null )
    {
      // Set default.
      props.put("cc.md", "/MD");
    }
    // Per-unit macros are appended before nativeMacros.
    props.append(cc.macros);
    props.append(nativeMacros);

    // get percent-expanded command template
    String cmdLine = props.resolve("cc");
    
    // log command to disk
    logCommand(cmdLine, n, "cc");
    
    // execute
    if (Exec.execute(cmdLine, module.moduleHome) != 0)
      fatal("Could not compile: " + source);
  }
  
  protected void appendInclude(StringBuffer buf, File path)
  {
    buf.append(getIncludeFlag()).append(path);
  }

  protected void appendFlags(StringBuffer buf, Native.CcFlag[] flags)
  {
    for (int i=0; i<flags.length; ++i)
    {
      if (acceptUnit(flags[i]))
        buf.append(" ").append(flags[i].name);
    }
  }

  public void rc(Native n, File source, File object)
  {
    log("  Compile [" + source + "]");

    // setup include paths
    StringBuffer includes = new StringBuffer();

    // include our standard include dirs
    appendInclude(includes, new File(module.srcNative, "tridium" + sep + n.os.name));
    appendInclude(includes, new File(module.srcNative, "tridium" + sep + "include"));

    // add other definitions we need
    MacroProperties props = Env.props.copy();
    props.put("rc.includes", includes.toString());
    
    StringBuffer options = new StringBuffer();
    // For versions [4,1,27] the options become /DNIAGARA_FILEVERSION=4,1,27
    // /DNIAGARA_FILEVERSION_S="4,1,27" /DNIAGARA_FILEVERSION_M=4.1.27.0.
    options.append("/DNIAGARA_FILEVERSION=");
    for (int i=0; i < buildVersion.versions.length; i++)
    {
      if (i > 0)
        options.append(',');
      options.append(String.valueOf(buildVersion.versions[i]));
    }
    
    options.append(" /DNIAGARA_FILEVERSION_S=\"");
    for (int i=0; i < buildVersion.versions.length; i++)
    {
      if (i > 0)
        options.append(',');
      options.append(String.valueOf(buildVersion.versions[i]));
    }
    options.append("\" /DNIAGARA_FILEVERSION_M=");
    // fill in string resource with module's build version
    int dot_versions = Math.min(buildVersion.versions.length,4);
    for (int i=0; i < dot_versions; i++)
    {
      if (i > 0)
        options.append('.');
      options.append(String.valueOf(buildVersion.versions[i]));
    }
    // Pads the dotted form with ".0" up to four parts; a version that already has four or more
    // parts adds nothing here.
    for (int i=buildVersion.versions.length; i < 4; i++)
    {
      options.append(".0");
    }
    props.put("rc.options", options.toString());
    props.put("rc.src", source.toString());
    props.put("rc.out", object.toString());

    props.append(nativeMacros);
    // get percent-expanded command template
    String cmdLine = props.resolve("rc");
    
    //log command to disk
    logCommand(cmdLine, n, "rc");

    // execute
    if (Exec.execute(cmdLine, module.moduleHome) != 0)
      fatal("Could not compile: " + source);
  }

  ////////////////////////////////////////////////////////////////
  // Link
  ////////////////////////////////////////////////////////////////

  protected void link(Native n)
  {
    // our final output file
    File libDir = toLib(n.module.moduleHome);    
    // The file name is the prefix, then the native name, then the extension; a dll "foo" with
    // prefix "lib" and extension ".so" gives libfoo.so.
    File out = new File(libDir, getFnPrefix(n) + n.name + getExtension(n));

    log("  Link [" + out + "]");
        
    // collect options
    String options = getLinkOptions(n);  

    // libpath option
    StringBuffer libpath = new StringBuffer();
    // The module's own lib directory is searched first, then its srcNative/tridium/<os> tree, then
    // each accepted used module's lib directory.
    appendLibpath(libpath, toLib(n.module.moduleHome));
    appendLibpath(libpath,new File(n.module.srcNative + sep + "tridium" + sep + n.os.name));
    
    for (int i=0; i<n.uses.length; ++i)
    {
      if (acceptUnit(n.uses[i]))
        appendLibpath(libpath, toLib(n.uses[i].home));
    }

    // collect objects and libs
    StringBuffer objects = new StringBuffer();
    // Common units come before OS units, so they keep the same order as in compile.
    appendObjects(objects, n.units);
    appendObjects(objects, n.os.units);

    // add other definitions we need
    MacroProperties props = Env.props.copy();
    props.put("link.libpath",  libpath.toString());
    props.put("link.options",  options);
    props.put("link.objects",  objects.toString());
    props.put("link.out",      out.toString());
    // The link step appends only nativeMacros; no per-unit macros apply here.
    props.append(nativeMacros);
    
    
    // get percent-expanded command template
    String cmdLine = props.resolve("link");
    
    // log command to disk
    logCommand(cmdLine, n, "link");
    
    // execute
    if (Exec.execute(cmdLine, module.moduleHome) != 0)
      fatal("Could not link: " + out);
    
    // A test native goes to bin/tests under the native release home, and any other native goes to
    // bin. When the build target equals Env.targetPlatform, a second copy also goes to the
    // matching place under Env.relBin.
    if(n.copyToBin)
    {
      File outCopy;
      if(n.test) {
        outCopy = new File(getNativeRelHome(),
                               "bin" + File.separator + "tests" + File.separator + out.getName());
      }
      else
      {
        outCopy = new File(getNativeRelHome(), "bin" + File.separator + out.getName());
      }
      Exec.copyFile(out, outCopy);
      // Runs after each copy; the base does nothing, and a subclass can override copyFileMode to
      // carry over file permissions.
      copyFileMode(out,outCopy);

      if( buildTarget.equals( Env.targetPlatform) )
      {
        File outCopyRelBin;
        if(n.test)
        {
          outCopyRelBin = new File(Env.relBin + File.separator + "tests" + File.separator + out.getName());
        }
        else
        {
          outCopyRelBin = new File(Env.relBin + File.separator + out.getName());
        }
        Exec.copyFile(out, outCopyRelBin);
        copyFileMode(out,outCopyRelBin);
      }
    }
  }

  /**
   * copyFileMode
   */
  protected void copyFileMode(File src, File dst)
  {
  }
  
  /**
   * Common link flags are gathered before OS link flags, each filtered by acceptUnit and added
   * with a leading space; subclasses may add more to the result.
   */
  protected String getLinkOptions(Native n)
  {
    // collect flags
    StringBuffer options = new StringBuffer();
    for (int i=0, length = n.units.linkFlags.length; i<length; ++i)
    {
      if (acceptUnit(n.units.linkFlags[i]))
        options.append(' ').append(n.units.linkFlags[i].name);
    }
    for (int i=0, length = n.os.units.linkFlags.length; i<length; ++i)
    {
      if (acceptUnit(n.os.units.linkFlags[i]))
        options.append(' ').append(n.os.units.linkFlags[i].name);
    }
    
    return options.toString();
  }

  /**
   * Object order is compiled cc objects, then rc objects, then libraries by name, then link units
   * resolved to paths.
   */
  protected void appendObjects(StringBuffer buf, Native.Units units)
  {
    // cc/rc
    for (int i=0; i<units.cc.length; ++i)
      if (acceptUnit(units.cc[i])) appendObject(buf, units.cc[i]);
    for (int i=0; i<units.rc.length; ++i)
      if (acceptUnit(units.rc[i])) appendObject(buf, units.rc[i]);

    // lib
    for (int i=0; i<units.lib.length; ++i)
      if (acceptUnit(units.lib[i])) appendObject(buf, units.lib[i]);

    // link
    for (int i=0; i<units.link.length; ++i)
      if (acceptUnit(units.link[i])) appendObject(buf, units.link[i]);
  }    
  
  /**
   * The base accepts every unit. Subclasses override acceptUnit to filter sources, flags, uses and
   * objects, for example by architecture.
   */
  protected boolean acceptUnit(Native.Unit unit)
  {
    return true; 
  }
  
  protected void appendObject(StringBuffer buf, Native.Cc cc)
  {
    if (acceptUnit(cc)) buf.append(" ").append(toObject(cc));
  }
  
  protected void appendObject(StringBuffer buf, Native.Rc rc)
  {
    if (acceptUnit(rc)) buf.append(" ").append(toObject(rc));
  }
  
  protected void appendObject(StringBuffer buf, Native.Lib lib)
  {
    // Plain libraries are passed by name only and are left for the linker to find.
    if (acceptUnit(lib)) buf.append(" ").append(lib.name);
  }
  
  protected void appendObject(StringBuffer buf, Native.Link link)
  {
    // Looks first in srcNative/tridium/<os>/<name> of the owning module and then in that module's
    // lib directory. If neither exists, or the canonical path cannot be read, the bare name is
    // appended instead.
    if(!acceptUnit(link))
      return;

    // look for the library in the module's native tree first, then
    // fall back to the module's lib directory
    Native.Os os = link.parent.os;
    
    // get foo.lib for linking
    File tridium_foo_lib = new File(link.parent.module.srcNative+ 
                                    sep+"tridium"+sep+os.name+sep+link.name);

    if (!tridium_foo_lib.exists())
      tridium_foo_lib = new File(toLib(link.parent.module.moduleHome),link.name);

    
    
    // append it if we found, otherwise default down to foo.lib and hope that
    // the linker can find it
    if (tridium_foo_lib.exists())
    {
      try
      {
        buf.append(" ").append(tridium_foo_lib.getCanonicalPath());
      }
      catch(Exception e)
      {
        e.printStackTrace();
        buf.append(" ").append(link.name);
      }
    }
    else    
    // just append default lib name to see if linker knows
      buf.append(" ").append(link.name);
  }      
     
  ////////////////////////////////////////////////////////////////
  //Attributes
  ////////////////////////////////////////////////////////////////
  
  public final Module module;
  protected Properties nativeMacros;
  /**
   * buildTarget, arch, nativeRelHome and libSuffix are left unset here for subclass constructors
   * to fill in.
   */
  protected String buildTarget;
  protected String arch;
  protected File nativeRelHome;
  protected String libSuffix;
  protected boolean test;
}
