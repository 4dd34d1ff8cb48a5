/*
 * A range entry whose name is read from its first child, an identifier, and whose ordinal string
 * is stored once package code sets it.
 */
package com.tridium.slottool.parsers.baja;

public class AstRange extends SimpleNode
{
  public AstRange(int id)
  {
    super(id);
  }

  public AstRange(BajaParser p, int id)
  {
    super(p, id);
  }

  public String getName()
  {
    return ((AstIdentifier)get(0)).getName();
  }

  public String getOrdinal()
  {
    return ordinal;
  }

  void setOrdinal(String ord)
  {
    ordinal = ord;
  }

  private String ordinal;
}
