package com.tridium.help.bajadoc;

/**
 * Returns is a return type for a method doc.
 */
public class Returns extends Description
{
  public Returns(JavaType type, DescriptionPart[] description)
  {
    // The description explains the returned value; the type may be void.
    super(description);
    this.type = type;
  }

  /**
   * Return type.
   */
  public JavaType type() { return type; }

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  public String toString() { return type.toString(); }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  protected JavaType type;
}
