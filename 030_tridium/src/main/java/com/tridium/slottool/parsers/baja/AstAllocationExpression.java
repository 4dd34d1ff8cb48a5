/*
 * Parse-tree node for an allocation expression; it only forwards both constructors to SimpleNode.
 */
package com.tridium.slottool.parsers.baja;

public class AstAllocationExpression extends SimpleNode
{
  public AstAllocationExpression(int id)
  {
    super(id);
  }

  public AstAllocationExpression(BajaParser p, int id)
  {
    super(p, id);
  }
}
