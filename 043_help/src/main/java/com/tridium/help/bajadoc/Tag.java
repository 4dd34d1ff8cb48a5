package com.tridium.help.bajadoc;

/**
 * Tag is a Javadoc tag modeled as a name/value pair.
 * The name map to the first word after @ sign for
 * a known tag (ie @see) or to the name of a tag (ie @UI).
 * The value is everything else on the line.
 */
public class Tag
{

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public Tag(String name, String value)
  {
    this.name = name;
    // A plain string value is wrapped as basic description text.
    this.value = DescriptionPart.makeBasicText(value);
  }

  public Tag(String name, DescriptionPart[] value)
  {
    this.name = name;
    this.value = value;
  }

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  /**
   * Get the name of this tag.
   */
  public String name() { return name; }

  /**
   * Get the atomic value of this tag.
   */
  public DescriptionPart[] value() { return value; }

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  public String toString() { return name + ": " + value; }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final Tag[] none = new Tag[0];
  protected String name;
  protected DescriptionPart[] value;
}
