/*
 * Singleton tree node; constructors only forward the id and parser.
 */
package com.tridium.slottool.parsers.baja;

public class AstSingleton extends SimpleNode
{
  public AstSingleton(int id)
  {
    super(id);
  }

  public AstSingleton(BajaParser p, int id)
  {
    super(p, id);
  }
}
