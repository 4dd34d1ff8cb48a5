/*
 * Literal tree node; both constructors just forward the id and parser.
 */
package com.tridium.slottool.parsers.baja;

public class AstLiteral extends SimpleNode
{
  public AstLiteral(int id)
  {
    super(id);
  }

  public AstLiteral(BajaParser p, int id)
  {
    super(p, id);
  }
}
