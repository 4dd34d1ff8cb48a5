/*
 * Represents a property slot, adding its value type to the name, flags and description handled by
 * SlotDoc. As a slot it passes zero Java modifiers and no annotations up the chain, so modifier
 * tests such as isPublic return false. Its anchor is its name.
 */
package com.tridium.help.bajadoc;

import javax.baja.sys.BIcon;

/**
 * PropertyDoc models a property within a ClassDoc.
 */
public class PropertyDoc extends SlotDoc
{
  public PropertyDoc(String name, int flags, JavaType type, DescriptionPart[] description, Tag[] tags)
  {
    super(name, flags, description, tags);
    // The property's slot flags go to SlotDoc, while the type stays here.
    this.type = type;
  }

////////////////////////////////////////////////////////////////
// Info
////////////////////////////////////////////////////////////////

  /**
   * Returns the type of this property.
   */
  public JavaType type() { return type; }

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  public BIcon icon() { return ICON; }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  static final BIcon ICON = BIcon.std("shapes/squareBlue.png");

  protected JavaType type;
}
