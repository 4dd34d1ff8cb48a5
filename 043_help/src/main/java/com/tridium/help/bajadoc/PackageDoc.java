/*
 * Represents a Java package with its module, profile, docModule and ClassSummary list. It derives
 * filtered and name-sorted views of that list on demand. Each query filters classes() with a
 * ClassSummary predicate on its first call and caches the array. Each sorted variant sorts its
 * unsorted view once and caches that too. Caches are never cleared, so later changes to the
 * classes array are not seen. Kinds are tested independently, so a summary appears in every view
 * whose predicate it satisfies.
 */
package com.tridium.help.bajadoc;

import java.util.Arrays;
import java.util.function.Predicate;

import javax.baja.nre.util.SortUtil;
import javax.baja.sys.BIcon;

/**
 * PackageDoc models a Java package.
 */
public class PackageDoc extends Doc
{
  public PackageDoc(String module, String profile, String name, String docModule, ClassSummary[] classes, DescriptionPart[] description, Tag[] tags, Annotation[] annotations)
  {
    super(description, tags, annotations);
    this.module    = module;
    this.profile   = profile;
    this.name      = name;
    this.docModule = docModule;
    this.classes   = classes;
  }

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  public BIcon icon() { return ICON; }

////////////////////////////////////////////////////////////////
// Info
////////////////////////////////////////////////////////////////

  /**
   * Returns the module name.  Example: "baja"
   */
  public String module() { return module; }

  /**
   * Returns the module profile.  Example: "rt"
   */
  public String profile() { return profile; }

  /**
   * Return the unique module-profile string name we use to index
   * into crossReferences
   */
  public String modulePart() { return module + '-' + profile; }

  /**
   * Returns the docModule
   */
  public String docModule() { return docModule; }

  /**
   * Returns the package name.  Example: "javax.baja.naming"
   */
  public String name() { return name; }

  /**
   * Returns a list of ClassSummaries for the classes that appear
   * inside this package.  Note: includes interfaces declared
   * in this package.
   */
  public ClassSummary[] classes() { return classes; }

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  public String toString() { return "package "+name; }

////////////////////////////////////////////////////////////////
// Query
////////////////////////////////////////////////////////////////

  public ClassSummary[] interfaces()
  {
    // Filtered once and cached; null in the field means not yet computed.
    if (interfaces == null)
      interfaces = filter(ClassSummary::isInterface);
    return interfaces;
  }

  public ClassSummary[] normal()
  {
    if (normal == null)
      normal = filter(cd -> cd.isNormal());
    return normal;
  }

  public ClassSummary[] exceptions()
  {
    if (exceptions == null)
      exceptions = filter(ClassSummary::isException);
    return exceptions;
  }

  public ClassSummary[] enums()
  {
    if (enums == null)
      enums = filter(ClassSummary::isEnum);
    return enums;
  }

  public ClassSummary[] annotationTypes()
  {
    if (annotationTypes == null)
      annotationTypes = filter(ClassSummary::isAnnotationType);
    return annotationTypes;
  }

  private ClassSummary[] filter(Predicate<ClassSummary> p)
  {
    // Keeps the source order of classes(). An empty classes array yields an empty array rather
    // than null, so the cache is set after one call.
    return Arrays.stream(classes())
       .filter(p)
       .toArray(ClassSummary[]::new);
  }

////////////////////////////////////////////////////////////////
// Query Sorted
////////////////////////////////////////////////////////////////

  public ClassSummary[] interfacesSorted()
  {
    // Sorts the cached unsorted view, so the first call here also fills the interfaces cache.
    if (interfacesSorted == null) interfacesSorted = sort(interfaces());
    return interfacesSorted;
  }

  public ClassSummary[] normalSorted()
  {
    if (normalSorted == null) normalSorted = sort(normal());
    return normalSorted;
  }

  public ClassSummary[] exceptionsSorted()
  {
    if (exceptionsSorted == null) exceptionsSorted = sort(exceptions());
    return exceptionsSorted;
  }

  public ClassSummary[] classesSorted()
  {
    // Unlike the other caches, classesSorted is a protected field, so subclasses can read or
    // preset it.
    if (classesSorted == null) classesSorted = sort(classes());
    return classesSorted;
  }

  public ClassSummary[] enumsSorted()
  {
    if (enumsSorted == null) enumsSorted = sort(enums());
    return enumsSorted;
  }

  public ClassSummary[] annotationTypesSorted()
  {
    if (annotationTypesSorted == null) annotationTypesSorted = sort(annotationTypes());
    return annotationTypesSorted;
  }

  /**
   * Copies into a new array so the unsorted cache keeps its original order. SortUtil sorts the
   * name keys and moves the summaries in the same pattern, so names [Foo, Bar] produce [Bar, Foo].
   * An empty list gives an empty array.
   */
  private static ClassSummary[] sort(ClassSummary[] list)
  {
    int len = list.length;

    String[] keys = new String[len];
    ClassSummary[] sorted = new ClassSummary[len];
    for (int i=0; i<len; ++i)
    {
      keys[i] = list[i].name();
      sorted[i] = list[i];
    }
    SortUtil.sort(keys, sorted);
    return sorted;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public static final BIcon ICON = BIcon.std("folder.png");

  protected  String module;
  protected  String profile;
  protected  String name;
  protected  String docModule;
  protected  ClassSummary[] classes;
  protected  ClassSummary[] classesSorted;

  /**
   * Each query and sorted variant has its own cache field, null until the first call.
   */
  private ClassSummary[] interfaces;
  private ClassSummary[] interfacesSorted;
  private ClassSummary[] normal;
  private ClassSummary[] normalSorted;
  private ClassSummary[] exceptions;
  private ClassSummary[] exceptionsSorted;
  private ClassSummary[] enums;
  private ClassSummary[] enumsSorted;
  private ClassSummary[] annotationTypes;
  private ClassSummary[] annotationTypesSorted;
}
