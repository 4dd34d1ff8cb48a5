/*
 * Property block tree node; holds children only, with no extra behavior.
 */
package com.tridium.slottool.parsers.baja;

public class AstPropertyBlock extends SimpleNode
{
  public AstPropertyBlock(int id)
  {
    super(id);
  }

  public AstPropertyBlock(BajaParser p, int id)
  {
    super(p, id);
  }
}
