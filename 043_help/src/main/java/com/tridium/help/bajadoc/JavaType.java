/*
 * Describes a Java type by qualified name and array dimension, deriving its simple name, package,
 * primitive flag and display strings once in the constructor. Equality and hashing use the
 * qualified name and dimension. Ordering uses the simple name, then the qualified name. toString
 * rebuilds a full name from the package, passing non-primitive names through TypeNameFormatter.
 * The protected no-argument constructor leaves every field at its default.
 */
package com.tridium.help.bajadoc;

import com.tridium.help.bajadoc.util.TypeNameFormatter;

import java.util.HashMap;
import java.util.Objects;

import javax.baja.nre.util.TextUtil;

/**
 * JavaType models a Java type.
 */
public class JavaType
  implements Comparable<JavaType>
{
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public JavaType(String qualifiedName, int dimension, Annotation[] annotations)
  {
    this.qualifiedName = qualifiedName;
    this.annotations   = annotations;

    // name
    this.name = TextUtil.getClassName(qualifiedName).replace('$', '.');

    // package
    this.packageName = TextUtil.getPackageName(qualifiedName);
    // An empty package string becomes null, so packageName returns null and isResolved reports
    // false for both a missing and an empty package.
    if (packageName != null && packageName.length() == 0) packageName = null;

    // primitive types
    this.primitive = primitives.get(qualifiedName) != null;

    // dimension
    this.dimension = dimension;
    this.dimensionString = "";
    // Appends one "[]" per dimension, so dimension 2 gives "[][]"; zero or a negative dimension
    // leaves the string empty.
    for (int i = 0; i < dimension; ++i) this.dimensionString += "[]";

    // display name
    this.displayName = name + dimensionString;
  }

  public JavaType(ClassDoc cls)
  {
    this(cls.qualifiedName(), 0, cls.annotations());
  }

  /**
   * Every field stays null, zero or false here, because nothing calls the deriving constructor.
   */
  protected JavaType()
  {
  }

////////////////////////////////////////////////////////////////
// Info
////////////////////////////////////////////////////////////////

  public String name() { return name; }

  public String qualifiedName() { return qualifiedName; }

  /**
   * Return package name or null if unknown
   */
  public String packageName() { return packageName; }

  /**
   * Annotations.
   */
  public Annotation[] annotations() { return annotations; }

  /**
   * Return if a Java primitive type (boolean, byte, char, short, int, ...)
   */
  public boolean isPrimitive() { return primitive; }

  /**
   * Return the number of trailing [] dimensions
   */
  public int dimension() { return dimension; }

  /**
   * Return the string for dimension, ie:
   *   dimension 0 -> ""
   *   dimension 1 -> "[]"
   *   dimension 2 -> "[][]"
   */
  public String dimensionString() { return dimensionString; }

  /**
   * Return display name which is name+dimension.
   */
  public String displayName() { return displayName; }

  /**
   * Return if the package or basic type is valid
   */
  public boolean isResolved() { return packageName != null; }

////////////////////////////////////////////////////////////////
// Comparable
////////////////////////////////////////////////////////////////

  public int compareTo(JavaType o)
  {
    JavaType that = o;
    // Sorting by simple name first groups same-named types from different packages together, and
    // the qualified name breaks the tie between them.
    int n = this.name.compareTo(that.name);
    return n == 0 ? this.qualifiedName.compareTo(that.qualifiedName) : n;
  }

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  public boolean equals(Object o)
  {
    if (!(o instanceof JavaType)) return false;
    JavaType that = (JavaType)o;
    // Annotations and subclass data such as bounds or type arguments take no part. A
    // ParameterizedJavaType therefore equals a plain JavaType with the same qualified name and
    // dimension.
    return this.qualifiedName.equals(that.qualifiedName) &&
           this.dimension == that.dimension;
  }

  public int hashCode()
  {
    // Hashing dimensionString instead of dimension keeps agreement with equals, since the
    // constructor derives the string from the dimension alone.
    return Objects.hash(qualifiedName, dimensionString);
  }

  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    if (packageName != null)
      sb.append(packageName).append('.');
    if (isPrimitive())
      sb.append(name);
    else
      TypeNameFormatter.formatPlain(new JavaType[] { this }, "", true, (s, t) -> sb.append(s));
    // Brackets are added from dimension directly rather than reusing dimensionString.
    for (int i = 0; i < dimension; i++) sb.append("[]");
    return sb.toString();
  }

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  public static final JavaType[] NONE = new JavaType[0];

  /**
   * Only the presence of a key is tested, so all values share one placeholder object; void is
   * counted as primitive along with the eight primitive types.
   */
  static final HashMap<String, Object> primitives = new HashMap<String, Object>();
  static
  {
    Object dummy = new Object();
    primitives.put("boolean", dummy);
    primitives.put("byte",    dummy);
    primitives.put("char",    dummy);
    primitives.put("float",   dummy);
    primitives.put("double",  dummy);
    primitives.put("int",     dummy);
    primitives.put("long",    dummy);
    primitives.put("short",   dummy);
    primitives.put("void",    dummy);
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  protected String profile;
  protected String qualifiedName;
  protected Annotation[] annotations;
  /**
   * Simple name, with any '$' turned into '.' so nested class names read with dots.
   */
  protected String name;
  /**
   * Simple name plus brackets, for example name String with dimension 2 gives "String[][]".
   */
  protected String displayName;
  protected String packageName;
  protected int dimension;
  protected String dimensionString;
  protected boolean primitive;
}
