// Stand-in for the fox protocol's string value (fox module absent).
package com.tridium.fox.message;

public class FoxString
  extends FoxTuple
{
  public FoxString(String name, String value)
  {
    super(name);
    this.value = value;
  }

  public final String value;
}
