package com.tridium.help.bajadoc;

import javax.baja.nre.util.TextUtil;

/**
 * Description is the base class for docs carrying a description and its summary.
 */
public abstract class Description
{

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////  

  /**
   * Parsed Description used within the program.
   */
  public DescriptionPart[] description() { return description; }

  /**
   * Get the first sentence in the description.
   */
  public String summary() { return summary; }
  
  
////////////////////////////////////////////////////////////////
// Dev/Debug
////////////////////////////////////////////////////////////////  
  
  public void setDescription( DescriptionPart[] d )
  {
    // The summary is recomputed together with the description so the two never disagree.
    description = d;
    summary = parseSummary( d );
  }
  
////////////////////////////////////////////////////////////////
// Utility
////////////////////////////////////////////////////////////////  
  
  /** parses out the summary from the complete description **/
  public static String parseSummary( DescriptionPart[] pieces )
  {
    // An empty description, or a single empty part, gives an empty summary. The array itself must
    // not be null.
    if ( pieces.length == 0
      || pieces.length == 1
      && pieces[0].text().isEmpty() )
    {
      return "";
    }
    
    String description = getStringForSummary( pieces );
    
    // NOTE - we want to match sentence with " " after the period
    //        in order to handle 1.2.3 style ids; not quite
    //        accurate, but a reasonable heuristic
    String summary = description;
    // Starting at 0 and searching from dot+1 means a period at index 0 is never treated as a
    // sentence end.
    int dot = 0;
    while (true)
    {
      dot = description.indexOf('.', dot+1);
      // A period that is the last character ends the loop without cutting, so the whole text
      // becomes the summary.
      if (dot < 0 || dot >= description.length()-1) break;
      // A period followed by a non-space, as in "v1.2.3", is skipped. In "Does x. More." the
      // summary becomes "Does x.".
      if (!Character.isWhitespace(description.charAt(dot+1))) continue;
      summary = description.substring(0, dot+1);
      break;
    }

    // now strip any internal markup like links
    summary = TextUtil.stripMarkup(summary);

    // collapse all internal whitespace into single space chars
    char[] buf = summary.toCharArray();
    StringBuilder s = new StringBuilder();
    // Starting as true drops leading whitespace. Trailing whitespace still leaves one space at the
    // end.
    boolean lastWasSpace = true;
    for (int i=0; i<buf.length; ++i)
    {
      char c = buf[i];
      if (Character.isWhitespace(c))
      {
        if (!lastWasSpace) s.append(' ');
        lastWasSpace = true;
        continue;
      }
      s.append(c);
      lastWasSpace = false;
    }
    
    return s.toString();
  }

  /**
   * Text parts are added as they are. A link adds its label, or its target when the label is
   * empty.
   */
  private static String getStringForSummary(DescriptionPart[] description)
  {
    StringBuilder sb = new StringBuilder();
    for ( DescriptionPart p : description )
    {
      if ( p.kind() == DescriptionPart.Kind.TEXT )
        sb.append(p.text());
      else 
      if ( p.kind() == DescriptionPart.Kind.LINK )
        if ( ! p.text().isEmpty() )
          sb.append(p.text());
        else
          sb.append(p.value());
    }
    return sb.toString();
  }


////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////  

  /**
   * Should only be called by sub-classes.
   */
  protected Description(DescriptionPart[] description)
  {
    // The summary is computed immediately, so the description array must not be null.
    this.description = description;
    this.summary = parseSummary( description );
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public Object pickle;
  
  protected DescriptionPart[] description;

  /**
   * One line summary of documention (extracted from main description).
   */
  protected String summary;  
}
