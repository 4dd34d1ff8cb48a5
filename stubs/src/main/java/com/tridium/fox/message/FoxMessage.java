// Stand-in for the fox protocol's message (fox module absent): named values in order.
package com.tridium.fox.message;

import java.util.Arrays;

public class FoxMessage
  extends FoxTuple
{
  public FoxMessage(String name)
  {
    super(name);
  }

  public FoxMessage add(FoxTuple tuple)
  {
    tuples = Arrays.copyOf(tuples, tuples.length + 1);
    tuples[tuples.length - 1] = tuple;
    return this;
  }

  public FoxMessage add(String name, String value)
  {
    return add(new FoxString(name, value));
  }

  /** The value of the first string with the name, or null. */
  public String getString(String name)
  {
    for (FoxTuple t : tuples) if (t.name.equals(name) && t instanceof FoxString) return ((FoxString)t).value;
    return null;
  }

  public FoxTuple[] tuples = new FoxTuple[0];
}
