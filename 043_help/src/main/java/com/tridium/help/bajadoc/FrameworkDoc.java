/*
 * Forms the root of the documentation tree, holding the module docs and a framework version
 * string. The short constructor supplies a fixed plain-text description and no tags, then
 * delegates to the full constructor. The full constructor passes no annotations to Doc. The
 * modules array is stored and returned as given.
 */
package com.tridium.help.bajadoc;

import javax.baja.sys.BIcon;

/**
 * FrameworkDoc is the root of the documentation tree.
 * It simply models a set of ModuleDoc.
 */
public class FrameworkDoc extends Doc
{
  public FrameworkDoc(ModuleDoc[] modules, String frameworkVersion)
  {
    // Callers that have no description of their own get a basic text part with a fixed framework
    // title and the empty Tag.none array.
    this(modules, frameworkVersion, DescriptionPart.makeBasicText("Niagara Framework"), Tag.none);
  }

  public FrameworkDoc(ModuleDoc[] modules, String frameworkVersion, DescriptionPart[] description, Tag[] tags)
  {
    super(description, tags, Annotation.none);
    this.modules = modules;
    this.frameworkVersion = frameworkVersion;
  }

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  public BIcon icon() { return ICON; }

////////////////////////////////////////////////////////////////
// Modules
////////////////////////////////////////////////////////////////

  /**
   * Return the Niagara modules
   */
  public ModuleDoc[] modules() { return modules; }

  /**
   * Returns a fixed label and leaves out the version, which is available separately through
   * frameworkVersion.
   */
  public String toString() { return "framework"; }

  public String frameworkVersion()
  {
    return frameworkVersion;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public static final BIcon ICON = BIcon.std("module.png");

  protected ModuleDoc[] modules;
  private String frameworkVersion;
}
