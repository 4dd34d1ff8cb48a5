/*
 * ThisExp tree node; constructors only forward the id and parser.
 */
package com.tridium.slottool.parsers.baja;

public class AstThisExp extends SimpleNode
{
  public AstThisExp(int id)
  {
    super(id);
  }

  public AstThisExp(BajaParser p, int id)
  {
    super(p, id);
  }
}
