/*
 * Flags node that joins its identifier children into a bitwise-or of flag constants and caches the
 * resulting text.
 */
package com.tridium.slottool.parsers.baja;

public class AstFlags extends SimpleNode
{
  public AstFlags(int id)
  {
    super(id);
  }

  public AstFlags(BajaParser p, int id)
  {
    super(p, id);
  }

  public String getFlags()
  {
    if (flags == null)
    {
      // With no children the expression is "0", so the result is always valid source.
      if (size() == 0)
        flags = "0";
      else
      {
        StringBuffer s = new StringBuffer();
        for(int i=0; i<size(); ++i)
        {
          if (i > 0) s.append('|');

          String name = ((AstIdentifier)get(i)).getName();
          // Unqualified names get the "Flags." prefix and qualified names keep their own
          // qualifier, so children summary and hidden give "Flags.SUMMARY|Flags.HIDDEN".
          if (name.indexOf('.') < 0) s.append("Flags.");
          s.append(toFlagName(name));
        }
        flags = s.toString();
      }
    }
    return flags;
  }

  /**
   * Null until getFlags first runs; the text is then reused.
   */
  private String flags;

  private static String toFlagName(String name)
  {
    // This is a bit convoluted. We need to take a name like 'listElement' and turn it into LIST_ELEMENT.
    StringBuffer out = new StringBuffer();

    int dot = name.indexOf(".");
    if (dot > -1)
    {
      // the qualifier before the first dot is copied unchanged
      out.append(name.substring(0, dot));
      // For "Foo.barBaz", out starts as "Foo" and the loop converts ".barBaz", which gives
      // "Foo.BAR_BAZ".
      name = name.substring(dot);
    }


    // The starting value of lc is not a lowercase letter, so no underscore can be placed before
    // the first character.
    int c, lc = 0xffff;
    for(int i=0, n=name.length(); i<n; ++i)
    {
      c = name.charAt(i);

      if (Character.isLetter(c))
      {
        if (Character.isLowerCase(c))
        {
          out.append((char)Character.toUpperCase(c));
        }
        else
        {
          // An underscore goes in only where a lowercase letter is followed by an uppercase one,
          // so "listElement" gives "LIST_ELEMENT" and "myURL" gives "MY_URL".
          if (lc != '_' && Character.isLowerCase(lc))
            out.append('_');
          out.append((char)c);
        }
      }
      else if (Character.isDigit(c))
      {
        // A digit after a lowercase letter also gets an underscore, so "item2" gives "ITEM_2" and
        // "a12" gives "A_12".
        if (lc != '_' && !Character.isDigit(lc) && Character.isLowerCase(lc))
          out.append('_');
        out.append((char)c);
      }
      else
      {
        // Dots and existing underscores are copied as they are, and since lc then becomes '_',
        // "a_B" stays "A_B".
        out.append((char)c);
      }

      lc = c;
    }

    return out.toString();
  }
}
