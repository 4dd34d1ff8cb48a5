package com.tridium.help.bajadoc;

/**
 * Parameter is a named, typed parameter of an executable or action.
 */
public class Parameter extends Description
{
  /**
   * The annotations array is stored as passed in. Changes the caller later makes to it show
   * through annotations().
   */
  public Parameter(String name, JavaType type, DescriptionPart[] description, Annotation[] annotations)
  {
    super(description);
    // toString prints the type, a space, then this name. A null name or type prints as "null".
    this.name = name;
    this.type = type;
    this.annotations = annotations;
  }

  /**
   * Parameter name.
   */
  public String name() { return name; }

  /**
   * Parameter type.
   */
  public JavaType type() { return type; }

  /**
   * Annotations on the parameter.
   */
  public Annotation[] annotations() { return annotations; }

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  public String toString() { return type + " " + name; }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  protected String name;
  protected JavaType type;
  protected Annotation[] annotations;
}
