/*
 * Parse-tree node for a class expression; it only forwards both constructors.
 */
package com.tridium.slottool.parsers.baja;

public class AstClassExp extends SimpleNode
{
  public AstClassExp(int id)
  {
    super(id);
  }

  public AstClassExp(BajaParser p, int id)
  {
    super(p, id);
  }
}
