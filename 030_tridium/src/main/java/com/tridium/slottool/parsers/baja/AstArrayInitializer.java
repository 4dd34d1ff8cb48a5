/*
 * Parse-tree node for an array initializer; it only forwards both constructors to SimpleNode.
 */
package com.tridium.slottool.parsers.baja;

public class AstArrayInitializer extends SimpleNode
{
  public AstArrayInitializer(int id)
  {
    super(id);
  }

  public AstArrayInitializer(BajaParser p, int id)
  {
    super(p, id);
  }
}
