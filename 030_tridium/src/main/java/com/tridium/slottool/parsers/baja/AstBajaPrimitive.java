/*
 * Node holding a primitive type name. The name is set only from inside this package and stays null
 * until it is set.
 */
package com.tridium.slottool.parsers.baja;

public class AstBajaPrimitive extends SimpleNode
{

  public AstBajaPrimitive(int id)
  {
    super(id);
  }

  public AstBajaPrimitive(BajaParser p, int id)
  {
    super(p, id);
  }

  void setName(String name) { this.name = name; }

  public String getName() { return name; }

  private String name;

}
