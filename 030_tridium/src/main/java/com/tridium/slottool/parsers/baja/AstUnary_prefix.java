/*
 * Unary_prefix tree node; adds nothing beyond the SimpleNode constructors.
 */
package com.tridium.slottool.parsers.baja;

public class AstUnary_prefix extends SimpleNode
{
  public AstUnary_prefix(int id)
  {
    super(id);
  }

  public AstUnary_prefix(BajaParser p, int id)
  {
    super(p, id);
  }
}
