/*
 * Represents a field, adding its declared type to the name, modifiers and description from
 * MemberDoc. Its anchor is simply its name. toString renders a declaration from the modifier text,
 * which ends in a space when not empty, followed by the type and the name.
 */
package com.tridium.help.bajadoc;

import javax.baja.sys.BIcon;

/**
 * FieldDoc models a field within a ClassDoc.
 */
public class FieldDoc extends MemberDoc
{
  public FieldDoc(String name, int modifiers, JavaType type, DescriptionPart[] description, Tag[] tags, Annotation[] annotations)
  {
    super(name, modifiers, description, tags, annotations);
    this.type = type;
  }

////////////////////////////////////////////////////////////////
// Info
////////////////////////////////////////////////////////////////

  /**
   * Returns the type of this field.
   */
  public JavaType type() { return type; }

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  public BIcon icon() { return ICON; }
  /**
   * A field needs no parameter list in its anchor because a class cannot declare two fields with
   * the same name.
   */
  public String anchor() { return name; }
  public String toString() { return modifiersToString() + type + " " + name; }

////////////////////////////////////////////////////////////////
// Attribute
////////////////////////////////////////////////////////////////

  static final BIcon ICON = BIcon.std("shapes/diamondPurple.png");

  protected JavaType type;
}
