/*
 * Parse-tree node for a call, adding only the two SimpleNode constructors.
 */
package com.tridium.slottool.parsers.baja;

public class AstCall extends SimpleNode
{
  public AstCall(int id)
  {
    super(id);
  }

  public AstCall(BajaParser p, int id)
  {
    super(p, id);
  }
}
