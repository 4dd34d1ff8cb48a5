/*
 * Models one native build entry from a module's XML. The constructor reads name, type and flags,
 * then builds a Units set from the cc, rc, ccFlag, linkFlag, lib and link children, resolved
 * against the module's native source folder (the test folder when test is set). Uses entries
 * resolve to another module's home folder, and optional win32, linux, qnx and wince blocks each
 * get their own Units plus the block's attributes as properties. Cc and Rc units check at
 * construction that their source file exists and throw XException if not.
 */
package com.tridium.build;

import com.tridium.build.xml.XElem;
import com.tridium.build.xml.XException;

import java.io.File;
import java.util.Properties;

/**
 * Model a native win32 dll build.
 */
public class Native
  extends Env
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public Native(Module module, XElem e)
  {
    this.module         = module;
    this.name      = e.get("name");
    this.type      = e.get("type");
    this.copyToBin = e.getb("copyToBin", true);
    this.sign      = e.getb("sign", false);
    this.test      = e.getb("test", false);

    // The test flag must be read first, because it chooses which native source folder units
    // resolve against.
    if (test)
      this.units   = new Units(this, e, module.srcNativeTest);
    else
      this.units   = new Units(this, e, module.srcNative);

    XElem[] a = e.elems("uses");
    this.uses = new Uses[a.length];
    for (int i=0; i<uses.length; ++i)
      uses[i] = new Uses(this, a[i]);

    // An OS field stays null when its element is absent; the os field is not set by this
    // constructor.
    XElem win32Elem = e.elem("win32");
    XElem linuxElem = e.elem("linux");
    XElem qnxElem = e.elem("qnx");
    XElem winceElem = e.elem("wince");

    if (win32Elem != null) win32 = new Os(this, win32Elem, "win32");
    if (linuxElem != null) linux = new Os(this, linuxElem, "linux");
    if (qnxElem != null) qnx   = new Os(this, qnxElem, "qnx");
    if (winceElem != null) wince = new Os(this, winceElem, "wince");
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public final Module module;               // parent
  public final String name;           // <native name=
  public final String type;           // <native type=, dll, exe, cpl
  public final boolean copyToBin;     // <native copyToBin=
  public final boolean sign;          // <native sign=
  public final Uses[] uses;           // <native><uses>
  public final Units units;           // <native>
  public final boolean test;          // <native test=

  public Os os;
  public Os win32;                    // <native><win32>
  public Os linux;                    // <native><linux>
  public Os qnx;                      // <native><qnx>
  public Os wince;                   // <native><wince>

////////////////////////////////////////////////////////////////
// Types
////////////////////////////////////////////////////////////////

  public final static String TYPE_DLL = "dll";
  /**
   * Only these three type strings have named constants.
   */
  public final static String TYPE_EXE = "exe";
  public final static String TYPE_CPL = "cpl";

////////////////////////////////////////////////////////////////
// Units
////////////////////////////////////////////////////////////////

  public static class Units
    extends Env
  {
    /**
     * Every unit receives the Native parent rather than this Units. Cc and Rc also get the folder
     * their source names are resolved against.
     */
    public Units(Native parent, XElem e, File moduleNativeDir)
    {
      this.parent = parent;
      this.module = parent.module;
      XElem[] a = e.elems("cc");
      this.cc = new Cc[a.length];

      for(int i=0; i<cc.length; ++i)
        cc[i] = new Cc(parent, a[i], moduleNativeDir);

      a = e.elems("rc");
      this.rc = new Rc[a.length];

      for(int i=0; i<rc.length; ++i)
        rc[i] = new Rc(parent, a[i], moduleNativeDir);

      a = e.elems("ccFlag");
      this.ccFlags = new CcFlag[a.length];

      for(int i=0; i < ccFlags.length; ++i)
        ccFlags[i] = new CcFlag(parent, a[i]);

      a = e.elems("linkFlag");
      this.linkFlags = new LinkFlag[a.length];

      for(int i=0; i < linkFlags.length; ++i)
        linkFlags[i] = new LinkFlag(parent, a[i]);
      a = e.elems("lib");
      this.lib = new Lib[a.length];

      for(int i=0; i<lib.length; ++i)
        lib[i] = new Lib(parent, a[i]);

      a = e.elems("link");
      this.link = new Link[a.length];

      for(int i=0; i<link.length; ++i)
        link[i] = new Link(parent, a[i]);

      return;
    }

    public final Native parent;
    public final Module module;
    public final CcFlag[] ccFlags;
    public final LinkFlag[] linkFlags;
    public final Cc[] cc;
    public final Rc[] rc;
    public final Lib[] lib;
    public final Link[] link;
  }


////////////////////////////////////////////////////////////////
// Unit
////////////////////////////////////////////////////////////////

  public static class Unit
    extends Env
  {
    /**
     * arch is optional and is null when the element has no arch attribute.
     */
    protected Unit(Native parent, XElem e)
    {
      this.parent = parent;
      this.arch=e.get("arch",null);
      this.module = parent.module;
    }

    public final Native parent;
    public final String arch;
    public final Module module;
  }

////////////////////////////////////////////////////////////////
// Uses
////////////////////////////////////////////////////////////////

  public static class Uses
    extends Unit
  {
    public Uses(Native parent, XElem e)
    {
      super(parent, e);
      this.name = e.get("name");
      // Resolution happens during construction, so a bad uses name fails when the module is
      // loaded, not when it is built.
      this.home = resolve();
      this.srcNative = new File(home, "src" + sep + "native");
    }

    /**
     * Resolve the relative path name against the
     * module's parent directory.
     */
    private File resolve()
    {
      try
      {
        // A name starting with '/' is taken relative to projectHome. An empty name makes charAt
        // throw, and that error ends in the catch's fatal call.
        if (name.charAt(0) == '/')
          return new File(projectHome, name.replace('/', File.separatorChar));

        // if this is a relative path...
        String s = name;
        // The canonical parent of the module home is used with '/' separators. For a home of
        // /p/mods/a, the name "b" resolves to /p/mods/b, next to the module.
        String t = new File(parent.module.moduleHome.getCanonicalPath()).getParent().
          replace(File.separatorChar, '/');

        // resolve relative down
        while(s.startsWith("../"))
        {
          s = s.substring(3);
          // Each leading "../" strips one path segment. With home /p/mods/a, "../b" gives t = "/p"
          // and the result /p/b. Starting the search at length-2 skips a trailing slash. Running
          // out of slashes makes substring throw, which ends in the fatal call.
          t = t.substring(0, t.lastIndexOf('/', t.length() - 2));
        }
        return new File(new File(t), s.replace('/', File.separatorChar));
      }
      catch(Exception e)
      {
        fatal("Cannot resolve uses: " + name);
        // The null return exists only so the method compiles after fatal.
        return null;
      }
    }

    public final File home;
    public final File srcNative;
    public final String name;
  }


////////////////////////////////////////////////////////////////
// Cc
////////////////////////////////////////////////////////////////

  public static class Cc
    extends Unit
  {
    public Cc(Native parent, XElem e, File srcNative)
    {
      super(parent, e);
      this.name = e.get("name");
      this.macros = readMacros(e);
      // Macros are read before the existence check. The source path is srcNative plus name, and
      // the exception carries the element for error location.
      File f = new File(srcNative, name);

      if (!f.exists())
        throw new XException("Source does not exist: " + srcNative + "/" + name, e);

      this.source = f;
    }

    public final File source;
    public final String name;
    public final Properties macros;
  }


////////////////////////////////////////////////////////////////
// Rc
////////////////////////////////////////////////////////////////

  public static class Rc
    extends Unit
  {
    public Rc(Native parent, XElem e, File srcNative)
    {
      super(parent, e);
      this.name   = e.get("name");
      this.source = new File(srcNative, name);

      if (!source.exists())
        throw new XException("Source does not exist: " + source, e);
    }

    public final File source;
    public final String name;
  }


////////////////////////////////////////////////////////////////
// CcFlag
////////////////////////////////////////////////////////////////

  public static class CcFlag
    extends Unit
  {
    public CcFlag(Native parent, XElem e)
    {
      super(parent, e);
      this.name = e.get("name");
    }

    public final String name;
  }

////////////////////////////////////////////////////////////////
// LinkFlag
////////////////////////////////////////////////////////////////

  public static class LinkFlag
    extends Unit
  {
    public LinkFlag(Native parent, XElem e)
    {
      super(parent, e);
      this.name = e.get("name");
    }

    public final String name;
  }


////////////////////////////////////////////////////////////////
// Lib
////////////////////////////////////////////////////////////////

  public static class Lib
    extends Unit
  {
    public Lib(Native parent, XElem e)
    {
      super(parent, e);
      this.name = e.get("name");
    }

    public final String name;
  }


////////////////////////////////////////////////////////////////
// Link
////////////////////////////////////////////////////////////////

  public static class Link
    extends Unit
  {
    public Link(Native parent, XElem e)
    {
      super(parent, e);
      this.name = e.get("name");
    }

    public final String name;
  }


////////////////////////////////////////////////////////////////
// OS
////////////////////////////////////////////////////////////////

  public static class Os
    extends Env
  {
    public Os(Native parent, XElem e, String name)
    {
      this.parent = parent;
      this.module = parent.module;
      this.name   = name;
      this.arch=e.get("arch",null);

      // The OS block uses the parent's test flag, so its sources come from the same folder as the
      // shared units.
      if (parent.test)
        this.units  = new Units(parent, e, module.srcNativeTest);
      else
        this.units  = new Units(parent, e, module.srcNative);

      // Every attribute of the OS element is copied into props, including arch.
      this.props = new Properties();
      for(int i=0; i<e.attrSize(); ++i)
        props.setProperty(e.attrName(i), e.attrValue(i));
    }

    public final Native parent;
    public final String name;
    public final Module module;
    public final String arch;
    public final Units units;
    public final Properties props;
  }

  /**
   * A null result from elems gives null instead of an empty set. A macro name that repeats keeps
   * the last value.
   */
  public static Properties readMacros(XElem parentElement)
  {
    XElem[] macroElems = parentElement.elems("macro");
    if (macroElems == null) return null;

    Properties ret = new Properties();
    for (int i=0; i<macroElems.length; i++)
    {
      XElem elem = macroElems[i];
      ret.put(elem.get("name"), elem.get("value"));
    }

    return ret;
  }

}
