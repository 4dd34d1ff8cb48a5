/*
 * Single annotation tree node; all behavior is inherited from SimpleNode.
 */
package com.tridium.slottool.parsers.baja;

public class AstSingleAnnotation extends SimpleNode
{
  public AstSingleAnnotation(int id)
  {
    super(id);
  }

  public AstSingleAnnotation(BajaParser p, int id)
  {
    super(p, id);
  }
}
