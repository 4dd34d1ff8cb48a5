/*
 * KeyValue tree node with no behavior beyond the SimpleNode constructors.
 */
package com.tridium.slottool.parsers.baja;

public class AstKeyValue extends SimpleNode
{
  public AstKeyValue(int id)
  {
    super(id);
  }

  public AstKeyValue(BajaParser p, int id)
  {
    super(p, id);
  }
}
