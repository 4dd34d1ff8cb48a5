/*
 * Holds a short record of a class: its names, category bit flags and one-line summary.
 * ClassDoc.classSummary builds these records. The predicates test the same bit constants that
 * ClassDoc defines.
 */
package com.tridium.help.bajadoc;

/**
 * ClassSummary models a short description of a class for
 * the ClassListDoc.
 */
public class ClassSummary 
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////  

  public ClassSummary(
    String name,
    String packageName,
    int classCategory,
    String summary)
  {
    // Dots in a nested class name become $, so package a.b with name Outer.Inner gives
    // a.b.Outer$Inner. This matches how ClassDoc derives its qualified name.
    this.qualifiedName = packageName + '.' + name.replace('.','$');
    this.name          = name;
    this.packageName   = packageName;
    this.classCategory = classCategory;
    this.summary       = summary;
  }


////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public String  qualifiedName() { return qualifiedName; }
  public String  name()          { return name; }
  public String  packageName()   { return packageName; }
  public int     classCategory() { return classCategory; }
  /**
   * Each test masks one flag, and a category may carry several. For example, 0x0C (BAJA_TYPE with
   * ENUM) makes both isBajaType and isEnum true.
   */
  public boolean isBajaType()    { return (classCategory&ClassDoc.BAJA_TYPE)!=0; }
  public boolean isException()   { return (classCategory&ClassDoc.EXCEPTION)!=0; }
  public boolean isInterface()   { return (classCategory&ClassDoc.INTERFACE)!=0; }
  public boolean isEnum()        { return (classCategory&ClassDoc.ENUM)!=0; }
  public boolean isAnnotationType()  { return (classCategory&ClassDoc.ANNOTATION_TYPE)!=0; }
  
  /**
   * BAJA_TYPE is not in the mask, so category 0x04 counts as normal. Category 0x0C does not,
   * because its ENUM bit is set.
   */
  public boolean isNormal() {
    int mask = ClassDoc.ENUM | ClassDoc.EXCEPTION | ClassDoc.INTERFACE | ClassDoc.ANNOTATION_TYPE;
    return (classCategory&mask)==0;
  }

  /**
   * Get the one-line summary description of the class.
   */
  public String summary() { return summary; }

  /**
   * The qualified name is the whole text form, such as a.b.Outer$Inner.
   */
  @Override
  public String toString() { return qualifiedName; }

  /**
   * Empty array.
   */
  public static final ClassSummary[] none = new ClassSummary[0];

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  protected String  qualifiedName;
  protected String  name;
  protected String  packageName;
  protected int     classCategory;
  protected String  summary;
}
