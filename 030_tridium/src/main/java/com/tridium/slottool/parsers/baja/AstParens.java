/*
 * Parens tree node; constructors forward to SimpleNode and nothing else is added.
 */
package com.tridium.slottool.parsers.baja;

public class AstParens extends SimpleNode
{
  public AstParens(int id)
  {
    super(id);
  }

  public AstParens(BajaParser p, int id)
  {
    super(p, id);
  }
}
