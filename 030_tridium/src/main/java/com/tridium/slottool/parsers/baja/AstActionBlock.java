/*
 * Parse-tree node for an action block, adding only the two SimpleNode constructors.
 */
package com.tridium.slottool.parsers.baja;

public class AstActionBlock extends SimpleNode
{
  public AstActionBlock(int id)
  {
    super(id);
  }

  public AstActionBlock(BajaParser p, int id)
  {
    super(p, id);
  }
}
