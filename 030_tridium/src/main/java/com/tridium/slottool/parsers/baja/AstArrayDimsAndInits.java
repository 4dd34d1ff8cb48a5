/*
 * Parse-tree node for array dimensions and initializers; it only forwards both constructors.
 */
package com.tridium.slottool.parsers.baja;

public class AstArrayDimsAndInits extends SimpleNode
{
  public AstArrayDimsAndInits(int id)
  {
    super(id);
  }

  public AstArrayDimsAndInits(BajaParser p, int id)
  {
    super(p, id);
  }
}
