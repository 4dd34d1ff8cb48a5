/*
 * Normal annotation tree node; all behavior is inherited from SimpleNode.
 */
package com.tridium.slottool.parsers.baja;

public class AstNormalAnnotation extends SimpleNode
{
  public AstNormalAnnotation(int id)
  {
    super(id);
  }

  public AstNormalAnnotation(BajaParser p, int id)
  {
    super(p, id);
  }
}
