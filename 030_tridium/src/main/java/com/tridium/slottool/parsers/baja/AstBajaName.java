/*
 * Dotted-name node whose identifier children are joined with dots, so children a, b and c give
 * "a.b.c".
 */
package com.tridium.slottool.parsers.baja;

public class AstBajaName extends SimpleNode
{
  public AstBajaName(int id)
  {
    super(id);
  }

  public AstBajaName(BajaParser p, int id)
  {
    super(p, id);
  }

  public String toString()
  {
    return getName();
  }

  public String getName()
  {
    StringBuffer s = new StringBuffer();
    for(int i=0; i<size(); ++i)
    {
      if (i > 0) s.append(".");
      s.append(((AstIdentifier)get(i)).getName());
    }
    return s.toString();
  }
}
