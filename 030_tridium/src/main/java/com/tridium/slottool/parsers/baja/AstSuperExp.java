/*
 * SuperExp tree node; all behavior is inherited from SimpleNode.
 */
package com.tridium.slottool.parsers.baja;

public class AstSuperExp extends SimpleNode
{
  public AstSuperExp(int id)
  {
    super(id);
  }

  public AstSuperExp(BajaParser p, int id)
  {
    super(p, id);
  }
}
