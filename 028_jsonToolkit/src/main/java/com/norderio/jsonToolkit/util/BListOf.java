package com.norderio.jsonToolkit.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A list of simple values of one type, kept as comma separated text: a value given as
 * "a,b,c" is the three values a, b and c.
 */
@NiagaraType
public final class BListOf<T extends BValue>
  extends BSimple
  implements Iterable<T>
{
  /** An empty list of strings. */
  public BListOf() { this(javax.baja.sys.BString.TYPE); }

  public BListOf(Type elementType, BValue... values)
  {
    this.elementType = elementType;
    // Each value's text is split on commas, so one value "a,b" adds two elements.
    for (BValue v : values) addAll(v.toString());
  }

  public void add(T value) { items.add(value); }

  public boolean contains(BValue value) { return items.contains(value); }

  public int size() { return items.size(); }

  @Override
  public Iterator<T> iterator() { return items.iterator(); }

  @SuppressWarnings("unchecked")
  private void addAll(String csv)
  {
    for (String s : csv.split(","))
    {
      // Blank pieces are skipped: "a,,b" gives two elements and "" gives an empty list.
      if (s.trim().isEmpty()) continue;
      try
      {
        // Each trimmed piece is decoded by a fresh instance of the element type.
        items.add((T)((BSimple)elementType.getInstance()).decodeFromString(s.trim()));
      }
      catch (java.io.IOException e)
      {
        // A piece the element type cannot decode fails the whole list, naming that piece.
        throw new IllegalArgumentException("Not a " + elementType + ": " + s, e);
      }
    }
  }

  @Override
  public String encodeToString()
    throws java.io.IOException
  {
    StringBuilder s = new StringBuilder();
    // Elements are joined with bare commas and no escaping; decodeFromString splits on the same
    // commas.
    for (T v : items) s.append(s.length() == 0 ? "" : ",").append(((BSimple)v).encodeToString());
    return s.toString();
  }

  @Override
  public BObject decodeFromString(String s)
  {
    // The new list keeps this list's element type; this list is not changed.
    BListOf<T> list = new BListOf<>(elementType);
    list.addAll(s);
    return list;
  }

  @Override
  public boolean equals(Object o) { return o instanceof BListOf && ((BListOf<?>)o).items.equals(items); }

  @Override
  public int hashCode() { return items.hashCode(); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BListOf.class);

  private final Type elementType;
  private final List<T> items = new ArrayList<>();
}
