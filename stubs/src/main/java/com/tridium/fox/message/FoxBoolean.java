// Stand-in for the fox protocol's boolean value (fox module absent): also readable as its string form.
package com.tridium.fox.message;

public class FoxBoolean
  extends FoxString
{
  public FoxBoolean(String name, boolean value)
  {
    super(name, String.valueOf(value));
    this.value = value;
  }

  public final boolean value;
}
