/*
 * Pairs a checked exception's type with its description. toString renders only the type, which
 * ExecutableDoc.exceptionsToString lists after " throws ". The shared empty none array stands for
 * an executable that declares no exceptions.
 */
package com.tridium.help.bajadoc;

/**
 * Throws is a checked exception thrown by an executable.
 */
public class Throws extends Description
{
  public Throws(JavaType type, DescriptionPart[] description)
  {
    super(description);
    this.type = type;
  }

  /**
   * Exception type.
   */
  public JavaType type() { return type; }

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  public String toString() { return type.toString(); }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public static final Throws[] none = new Throws[0];

  protected JavaType type;
}
