/*
 * Base for named members, storing the name on top of ModifierDoc and leaving anchor to subclasses.
 * declaringClass is package-private and not set by the constructor. It stays null until code in
 * this package assigns it.
 */
package com.tridium.help.bajadoc;

/**
 * MemberDoc models a Java field, constructor or method.
 */
public abstract class MemberDoc
  extends ModifierDoc
{
  protected MemberDoc(String name, int modifiers, DescriptionPart[] description, Tag[] tags, Annotation[] annotations)
  {
    super(modifiers, description, tags, annotations);
    this.name = name;
  }

////////////////////////////////////////////////////////////////
// Info
////////////////////////////////////////////////////////////////

  public String name() { return name; }
  public ClassDoc declaringClass() { return declaringClass; }
  public abstract String anchor();

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  protected String name;
  ClassDoc declaringClass;
}
