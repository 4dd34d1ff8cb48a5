/*
 * Loads a child module from an XML element: its directory is moduleHome/name, or
 * moduleHome/name/build when build is given, parsed with the master's forceJar flag.
 */
package com.tridium.build;

import com.tridium.build.xml.XElem;

import java.io.File;

/**
 * Submodule represents a logical submodule of a master
 * module.
 */
public class Submodule
  extends Env
{
  public Submodule(Module main, XElem xelem)
  {
    this.module = main;
    this.name   = xelem.get("name");
    this.build  = xelem.get("build", null);

    File home = new File(module.moduleHome, name);
    if (build != null) home = new File(home, build);
    this.submodule = Parser.parse(home, module.forceJar);
  }

  public final Module module;
  public final String name;
  public final String build;
  public final Module submodule;
}
