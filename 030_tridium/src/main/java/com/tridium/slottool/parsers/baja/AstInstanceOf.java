/*
 * Parse-tree node for an instanceof test; it only forwards both constructors.
 */
package com.tridium.slottool.parsers.baja;

public class AstInstanceOf extends SimpleNode
{
  public AstInstanceOf(int id)
  {
    super(id);
  }

  public AstInstanceOf(BajaParser p, int id)
  {
    super(p, id);
  }
}
