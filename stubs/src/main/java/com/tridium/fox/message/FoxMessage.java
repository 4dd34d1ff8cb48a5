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

  public FoxMessage()
  {
    this("");
  }

  public FoxMessage add(FoxTuple tuple)
  {
    tuples = Arrays.copyOf(tuples, tuples.length + 1);
    tuples[tuples.length - 1] = tuple;
    count = tuples.length;
    return this;
  }

  public FoxMessage add(String name, String value)
  {
    return add(new FoxString(name, value));
  }

  public FoxMessage add(String name, long value) { return add(name, String.valueOf(value)); }
  public FoxMessage add(String name, double value) { return add(name, String.valueOf(value)); }
  /** Adds bytes, as their Base64 text. */
  public FoxMessage add(String name, byte[] value) { return add(name, java.util.Base64.getEncoder().encodeToString(value)); }
  /** The bytes added under the name. */
  public byte[] getBlob(String name) { return java.util.Base64.getDecoder().decode(need(name)); }
  public FoxMessage add(String name, int value) { return add(name, String.valueOf(value)); }
  public FoxMessage add(String name, boolean value) { return add(new FoxBoolean(name, value)); }

  /** Adds a message as the named value. */
  public FoxMessage add(String name, FoxMessage value) { return add(new Nested(name, value)); }

  public String getString(String name, String def) { String v = getString(name); return v == null ? def : v; }
  public int getInt(String name) { return Integer.parseInt(need(name)); }
  public int getInt(String name, int def) { String v = getString(name); return v == null ? def : Integer.parseInt(v); }
  public boolean getBoolean(String name) { return Boolean.parseBoolean(need(name)); }
  public boolean getBoolean(String name, boolean def) { String v = getString(name); return v == null ? def : Boolean.parseBoolean(v); }
  public double getDouble(String name) { return Double.parseDouble(need(name)); }

  /** The tuples of the name, in order. */
  public FoxTuple[] list(String name)
  {
    java.util.List<FoxTuple> list = new java.util.ArrayList<>();
    for (FoxTuple t : tuples) if (t.name.equals(name)) list.add(t);
    return list.toArray(new FoxTuple[0]);
  }
  public long getTime(String name) { return Long.parseLong(need(name)); }
  public long getTime(String name, long def) { String v = getString(name); return v == null ? def : Long.parseLong(v); }

  /** The message added under the name, or added itself as a tuple of the name; null when none is. */
  public FoxMessage getMessage(String name)
  {
    for (FoxTuple t : tuples)
    {
      if (t.name.equals(name) && t instanceof Nested) return ((Nested)t).value;
      if (t.name.equals(name) && t instanceof FoxMessage) return (FoxMessage)t;
    }
    return null;
  }

  private String need(String name)
  {
    String v = getString(name);
    if (v == null) throw new IllegalArgumentException("No " + name + " in " + this.name);
    return v;
  }

  private static final class Nested
    extends FoxTuple
  {
    Nested(String name, FoxMessage value) { super(name); this.value = value; }
    final FoxMessage value;
  }

  /** The value of the first string with the name, or null. */
  public String getString(String name)
  {
    for (FoxTuple t : tuples) if (t.name.equals(name) && t instanceof FoxString) return ((FoxString)t).value;
    return null;
  }

  public FoxTuple[] tuples = new FoxTuple[0];

  /** The number of tuples. */
  public int count;

  /** The first tuple of the name, or null. */
  public FoxTuple getOptional(String name)
  {
    for (FoxTuple t : tuples) if (t.name.equals(name)) return t;
    return null;
  }

  /** Prints the message's tuples, for trace output. */
  public void dump()
  {
    for (FoxTuple t : tuples) System.out.println("  " + t);
  }
}
