/*
 * Parse-tree node for an enum default; it only forwards both constructors.
 */
package com.tridium.slottool.parsers.baja;

public class AstEnumDefault extends SimpleNode
{
  public AstEnumDefault(int id)
  {
    super(id);
  }

  public AstEnumDefault(BajaParser p, int id)
  {
    super(p, id);
  }
}
