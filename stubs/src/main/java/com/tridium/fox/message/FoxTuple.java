// Stand-in for the fox protocol's named message value (fox module absent).
package com.tridium.fox.message;

public abstract class FoxTuple
{
  protected FoxTuple(String name)
  {
    this.name = name;
  }

  public final String name;
}
