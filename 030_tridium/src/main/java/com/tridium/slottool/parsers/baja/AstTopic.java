/*
 * Topic slot node; its slot accessors are all inherited from SlotNode.
 */
package com.tridium.slottool.parsers.baja;

public class AstTopic extends SlotNode
{
  public AstTopic(int id)
  {
    super(id);
  }

  public AstTopic(BajaParser p, int id)
  {
    super(p, id);
  }
}
