/*
 * NameExp tree node; adds nothing beyond the SimpleNode constructors.
 */
package com.tridium.slottool.parsers.baja;

public class AstNameExp extends SimpleNode
{
  public AstNameExp(int id)
  {
    super(id);
  }

  public AstNameExp(BajaParser p, int id)
  {
    super(p, id);
  }
}
