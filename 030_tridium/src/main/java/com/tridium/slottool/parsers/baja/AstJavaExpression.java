/*
 * Holds the source text of a Java expression rather than a node name: setExpression rebuilds it
 * from the parser's token chain, and toString returns that text.
 */
package com.tridium.slottool.parsers.baja;

public class AstJavaExpression extends SimpleNode
{
  public AstJavaExpression(int id)
  {
    super(id);
  }

  public AstJavaExpression(BajaParser p, int id)
  {
    super(p, id);
  }

  public String toString()
  {
    return getExpression();
  }

  /**
   * Set the image of the java expression.  Takes the following tokens
   * and builds a String consisting of the sum of their images.
   */
  void setExpression(Token first, Token last)
  {
    StringBuffer buf = new StringBuffer();

    Token t = first;
    // Walks from first up to but not including last, then appends last after the loop, so first ==
    // last gives just that token's image. Special tokens attached before each token are kept,
    // except those before first.
    while (t != last)
    {
      if (t != first)
        buf.append(specialTokenImages(t));

      buf.append(BajaParser.addUnicodeEscapes(t.image));
      t = t.next;
    }
    if (t != first) buf.append(specialTokenImages(t));
    buf.append(BajaParser.addUnicodeEscapes(t.image));

    expression = buf.toString();
  }

  private static String specialTokenImages(Token t)
  {
    StringBuffer buf = new StringBuffer();
    Token s = t.specialToken;

    if (s != null)
    {
      Token s2;
      // Follows the specialToken links back to the earliest one, then the next links replay them
      // in source order.
      for (s2 = s; s2.specialToken != null; s2 = s2.specialToken);

      while (s2 != null)
      {
        buf.append(BajaParser.addUnicodeEscapes(s2.image));
        s2 = s2.next;
      }
    }

    return buf.toString();
  }

  public String getExpression()
  {
    return expression;
  }

  private String expression;
}
