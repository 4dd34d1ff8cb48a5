/*
 * Represents a topic slot, adding the type of event it carries to the name, flags and description
 * kept by SlotDoc. Like other slots it has zero Java modifiers and no annotations, and its anchor
 * is its name. Its static icon differs from the ones used for properties and fields.
 */
package com.tridium.help.bajadoc;

import javax.baja.sys.BIcon;

/**
 * TopicDoc models a topic within a ClassDoc.
 */
public class TopicDoc extends SlotDoc
{
  public TopicDoc(String name, int flags, JavaType eventType, DescriptionPart[] description, Tag[] tags)
  {
    super(name, flags, description, tags);
    // eventType is the only data this class adds; the flags go to SlotDoc.
    this.eventType = eventType;
  }

////////////////////////////////////////////////////////////////
// Info
////////////////////////////////////////////////////////////////

  /**
   * Returns the event type of this topic.
   */
  public JavaType eventType() { return eventType; }

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  public BIcon icon() { return ICON; }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  static final BIcon ICON = BIcon.std("shapes/squareGold.png");

  protected JavaType eventType;
}
