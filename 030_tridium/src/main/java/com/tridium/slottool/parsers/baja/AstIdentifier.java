package com.tridium.slottool.parsers.baja;

/**
 * A name in the slot block: a slot, class, flag, type part or annotation key.
 */
public class AstIdentifier extends SimpleNode
{
  public AstIdentifier(int id)
  {
    super(id);
  }

  public AstIdentifier(BajaParser p, int id)
  {
    super(p, id);
  }

  /**
   * Package-private; the name is null until the parser sets it.
   */
  void setName(String name) { this.name = name; }

  public String getName() { return name; }

  private String name;
}
