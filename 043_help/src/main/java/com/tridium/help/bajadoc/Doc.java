package com.tridium.help.bajadoc;

import java.util.ArrayList;

import javax.baja.sys.BIcon;

/**
 * Doc is the base class for all doc nodes which have a tag section.
 */
public abstract class Doc
  extends Description
{
////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////  

  /**
   * Should only be called by sub-classes.
   */
  protected Doc(DescriptionPart[] description, Tag[] tags, Annotation[] annotations)
  {
    // Description computes the summary from the description here, before tags exist.
    super(description);
    this.tags        = tags;
    this.annotations = annotations;
  }

  /**
   * Default implementation returns null.
   */
  public BIcon icon() { return null; }

  /**
   * Return all tags defined for this doc.
   */
  public Tag[] tags() { return tags; }
  
  
  /**
   * Return all the annotations defined for this doc.  This should be
   * an empty array for docs which are not class or methods, but that could change.
   */
  public Annotation[] annotations() { return annotations; }
  
  /**
   * Return first tag with the specified name, or null if none.
   */
  public Tag tag(String name)
  {
    // Tag names are compared with exact equals, including any leading '@'.
    for (Tag t : tags)
      if (t.name.equals(name))
        return t;
    return null;
  }
  
  /**
   * Return all tags with specified name.
   */
  public Tag[] tags(String name)
  {
    ArrayList<Tag> list = new ArrayList<Tag>();
    for (Tag t : tags)
      if (t.name.equals(name))
        list.add(t);
    // Returns the shared empty array instead of allocating one when nothing matches.
    if (list.isEmpty()) return Tag.none;
    return list.toArray(new Tag[0]);
  }
  
  public boolean isDeprecated()
  {
    return tag("@deprecated") != null;
  }
 
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////
  
  protected Tag[] tags;
  /**
   * Used directly by ClassDoc.dump, so it must not be null.
   */
  protected Annotation[] annotations;
}
