/*
 * Topic block tree node; holds children only, with no extra behavior.
 */
package com.tridium.slottool.parsers.baja;

public class AstTopicBlock extends SimpleNode
{
  public AstTopicBlock(int id)
  {
    super(id);
  }

  public AstTopicBlock(BajaParser p, int id)
  {
    super(p, id);
  }
}
