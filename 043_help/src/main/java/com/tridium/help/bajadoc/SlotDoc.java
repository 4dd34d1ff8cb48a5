package com.tridium.help.bajadoc;

/**
 * SlotDoc models an action, property, topic or field.
 */
public abstract class SlotDoc extends MemberDoc
{
  protected SlotDoc(String name, int flags, DescriptionPart[] description, Tag[] tags)
  {
    // Slots carry no Java modifiers or annotations, so 0 and none are passed.
    super(name, 0, description, tags, Annotation.none);
    this.flags = flags;
  }

////////////////////////////////////////////////////////////////
// Info
////////////////////////////////////////////////////////////////

  /**
   * Returns flags with Flags values, ie: Flags.READONLY
   */
  public int flags() { return flags; }

  /**
   * Slot names are unique within a class, so the bare name is the anchor.
   */
  public String anchor() { return name; }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  protected int flags;
}
