/*
 * Parse-tree node for a cast expression; it only forwards both constructors.
 */
package com.tridium.slottool.parsers.baja;

public class AstCastExpression extends SimpleNode
{
  public AstCastExpression(int id)
  {
    super(id);
  }

  public AstCastExpression(BajaParser p, int id)
  {
    super(p, id);
  }
}
