/*
 * Unit tree node; constructors forward to SimpleNode and nothing else is added.
 */
package com.tridium.slottool.parsers.baja;

public class AstUnit extends SimpleNode
{
  public AstUnit(int id)
  {
    super(id);
  }

  public AstUnit(BajaParser p, int id)
  {
    super(p, id);
  }
}
