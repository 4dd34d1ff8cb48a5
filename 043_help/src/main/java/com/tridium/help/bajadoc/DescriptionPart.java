package com.tridium.help.bajadoc;

//////////////////////////////////////////////////////////////////
// Doc Parts
//////////////////////////////////////////////////////////////////
  
/**
 * DescriptionPart is a part of text in a MemberDoc or ClassDoc description.
 */
public final class DescriptionPart
{
////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////  

  public static DescriptionPart makeText(String text)
  {
    // Text parts carry no value, so hasValue is false for them.
    return new DescriptionPart(Kind.TEXT, text, null);
  }
  
  public static DescriptionPart makeLink(String text, String ref)
  {
    return new DescriptionPart(Kind.LINK, text, ref);
  }
  
  public static DescriptionPart[] makeBasicText(String text)
  {
    return new DescriptionPart[] { makeText(text) }; 
  }

  private DescriptionPart(Kind kind, String text, String value)
  {
    this.kind  = kind;
    // Null text is stored as an empty string, so text() never returns null.
    this.text  = (text != null) ? text : "";
    this.value = value;
  }


////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  /**
   * Return if this is a text or link part.
   */
  public Kind kind() { return kind; }

  /**
   * The text for this part of the description.  For text it is the
   * string value itself, and for links the text is the displayed
   * label for the link.  It may be empty.
   */
  public String text() { return text; }

  /**
   * If link, then contains the Doc id for the link.
   */
  public String value() { return value; }

  /**
   * Get if a link.
   */
  public  boolean hasValue() { return value != null; }


////////////////////////////////////////////////////////////////
// DescriptionPart Fields
////////////////////////////////////////////////////////////////
  
  public enum Kind { TEXT, LINK }
  
  /**
   * Shared empty array to use when a doc has no description.
   */
  public static final DescriptionPart[] none = new DescriptionPart[0];

  protected final Kind kind;

  protected final String text;

  protected final String value;
}
