/*
 * Parse-tree node for an identifier, adding only the two SimpleNode constructors.
 */
package com.tridium.slottool.parsers.baja;

public class AstIdentifierNode extends SimpleNode
{
  public AstIdentifierNode(int id)
  {
    super(id);
  }

  public AstIdentifierNode(BajaParser p, int id)
  {
    super(p, id);
  }
}
