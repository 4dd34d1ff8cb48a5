/*
 * Subscript tree node; adds nothing beyond the two SimpleNode constructors.
 */
package com.tridium.slottool.parsers.baja;

public class AstSubscript extends SimpleNode
{
  public AstSubscript(int id)
  {
    super(id);
  }

  public AstSubscript(BajaParser p, int id)
  {
    super(p, id);
  }
}
