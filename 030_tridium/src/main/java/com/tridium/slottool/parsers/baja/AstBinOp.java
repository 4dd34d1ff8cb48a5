/*
 * Parse-tree node for a binary operator; it only forwards both constructors.
 */
package com.tridium.slottool.parsers.baja;

public class AstBinOp extends SimpleNode
{
  public AstBinOp(int id)
  {
    super(id);
  }

  public AstBinOp(BajaParser p, int id)
  {
    super(p, id);
  }
}
