/*
 * Parse-tree node for an enum, adding only the two SimpleNode constructors.
 */
package com.tridium.slottool.parsers.baja;

public class AstEnum extends SimpleNode
{
  public AstEnum(int id)
  {
    super(id);
  }

  public AstEnum(BajaParser p, int id)
  {
    super(p, id);
  }
}
