/*
 * Property slot node; name, type, facets, flags and default come from SlotNode.
 */
package com.tridium.slottool.parsers.baja;

public class AstProperty extends SlotNode
{
  public AstProperty(int id)
  {
    super(id);
  }

  public AstProperty(BajaParser p, int id)
  {
    super(p, id);
  }
}
