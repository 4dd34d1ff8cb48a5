/*
 * Parse-tree node for a dot access; it only forwards both constructors.
 */
package com.tridium.slottool.parsers.baja;

public class AstDot extends SimpleNode
{
  public AstDot(int id)
  {
    super(id);
  }

  public AstDot(BajaParser p, int id)
  {
    super(p, id);
  }
}
