package com.tridium.help.bajadoc;

import javax.baja.nre.util.SortUtil;
import javax.baja.sys.BIcon;

/**
 * ModuleDoc models a Niagara module.
 */
public class ModuleDoc
  extends Doc
{
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public ModuleDoc(String name, String profile, String bajaVersion, String vendor, String vendorVersion, String docModule, PackageDoc[] packages, ClassSummary[] types, DescriptionPart[] description, Tag[] tags)
  {
    super(description, tags, Annotation.none);
    this.name          = name;
    this.profile       = profile;
    this.bajaVersion   = bajaVersion;
    this.vendor        = vendor;
    this.vendorVersion = vendorVersion;
    this.docModule     = docModule;
    this.packages      = packages;
    this.types         = types;
  }

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  public BIcon icon() { return ICON; }

////////////////////////////////////////////////////////////////
// Info
////////////////////////////////////////////////////////////////

  /**
   * Return module name.
   */
  public String name() { return name; }

  /**
   * Return profile name.
   */
  public String profile() { return profile; }

  /**
   * Return the unique module-profile string name we use to index
   * into crossReferences
   */
  public String modulePart() { return name + '-' + profile; }

  /**
   * Return vendor string.
   */
  public String vendor() { return vendor; }

  /**
   * Return minor version like: 1.0
   */
  public String bajaVersion() { return bajaVersion; }

  /**
   * Return vendor version like: 1.0.4
   */
  public String vendorVersion() { return vendorVersion; }

  /**
   * Return module which containing actual javadoc elements
   */
  public String docModule() { return docModule; }

  /**
   * Return the packages in this module.
   */
  public PackageDoc[] packages() { return this.packages; }

  /**
   * Return the top level classes and interfaces in this module.
   */
  public ClassSummary[] types() { return this.types; }

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  public String toString() { return "module "+name; }

////////////////////////////////////////////////////////////////
// Packages
////////////////////////////////////////////////////////////////

  /**
   * Return packages sorted by name.
   */
  public PackageDoc[] packagesSorted()
  {
    // Sorted lazily once and cached; the packages array must not change afterwards or the cache
    // goes stale.
    if (packagesSorted == null)
    {
      int len = packages.length;
      String[] keys = new String[len];
      // A separate array is filled so sorting never reorders the packages array returned by
      // packages().
      this.packagesSorted = new PackageDoc[len];
      for (int i=0; i<len; ++i)
      {
        keys[i] = packages[i].name();
        this.packagesSorted[i] = packages[i];
      }
      // Keys and values are sorted together, so each key must sit at the same index as its
      // package.
      SortUtil.sort(keys, packagesSorted);
    }
    return packagesSorted;
  }

  /**
   * Return classes and interfaces sorted by name.
   */
  public ClassSummary[] typesSorted()
  {
    // Same lazy caching as packagesSorted; types must not change after the first call.
    if (typesSorted == null)
    {
      int len = types.length;
      String[] keys = new String[len];
      // Copying keeps types() in its original order while this array is sorted by name.
      this.typesSorted = new ClassSummary[len];
      for (int i = 0; i < len; ++i)
      {
        keys[i] = types[i].name();
        this.typesSorted[i] = types[i];
      }
      SortUtil.sort(keys, typesSorted);
    }
    return typesSorted;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public static final BIcon ICON = BIcon.std("module.png");

  protected  String name;
  protected  String profile;
  protected  String bajaVersion;
  protected  String vendor;
  protected  String vendorVersion;
  protected  String docModule;
  protected  PackageDoc[] packages;
  protected  ClassSummary[] types;

  private PackageDoc[] packagesSorted;
  private ClassSummary[] typesSorted;
}
