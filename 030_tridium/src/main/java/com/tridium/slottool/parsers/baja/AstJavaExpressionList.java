/*
 * Tree node for a list of Java expressions; adds nothing to SimpleNode.
 */
package com.tridium.slottool.parsers.baja;

public class AstJavaExpressionList extends SimpleNode
{
  public AstJavaExpressionList(int id)
  {
    super(id);
  }

  public AstJavaExpressionList(BajaParser p, int id)
  {
    super(p, id);
  }
}
