/*
 * Parse-tree node for a conditional, adding only the two SimpleNode constructors.
 */
package com.tridium.slottool.parsers.baja;

public class AstConditional extends SimpleNode
{
  public AstConditional(int id)
  {
    super(id);
  }

  public AstConditional(BajaParser p, int id)
  {
    super(p, id);
  }
}
