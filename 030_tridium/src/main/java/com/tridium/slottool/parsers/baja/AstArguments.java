/*
 * Parse-tree node for call arguments, adding only the two SimpleNode constructors.
 */
package com.tridium.slottool.parsers.baja;

public class AstArguments extends SimpleNode
{
  public AstArguments(int id)
  {
    super(id);
  }

  public AstArguments(BajaParser p, int id)
  {
    super(p, id);
  }
}
