/*
 * Exposes the row object itself as a single BQL column: get returns the target unchanged, and the
 * typed getters cast it straight to the matching boxed type. Flags and facets are not stored here.
 * They are read from the slot through which a BComplex target sits in its parent, with 0 or
 * BFacets.NULL when there is no such slot or the target is not a BComplex.
 */
package com.tridium.bql.collection;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Type;

public class ThisColumn extends BqlColumn
{

  public ThisColumn(String name)
  {
    this(name,null);
  }

  public ThisColumn(String name, String displayName)
  {
    this.name = name;
    this.displayName = displayName;
  }

  public String getName()
  {
    return name;
  }

  public String getDisplayName(Context cx)
  {
    // Falls back to the raw name when no display name was given, as the one-argument constructor
    // does.
    return displayName == null ? name : displayName;
  }

  public Type getType()
  {
    return BObject.TYPE;
  }

  public int getFlags()
  {
    return 0;
  }

  public BFacets getFacets()
  {
    return BFacets.NULL;
  }

  public BObject get(BObject target)
  {
    return target;
  }

  public String getString(BObject target)
  {
    // Casts without a check, so a target of another type throws ClassCastException; the same holds
    // for each typed getter below.
    return ((BString)target).getString();
  }

  public float getFloat(BObject target)
  {
    return ((BFloat)target).getFloat();
  }

  public double getDouble(BObject target)
  {
    return ((BDouble)target).getDouble();
  }

  public boolean getBoolean(BObject target)
  {
    return ((BBoolean)target).getBoolean();
  }

  public int getInt(BObject target)
  {
    return ((BInteger)target).getInt();
  }

  public long getLong(BObject target)
  {
    return ((BLong)target).getLong();
  }

  public int getFlags(BObject target)
  {
    if (target instanceof BComplex)
    {
      BComplex o = (BComplex)target;
      Property pp = o.getPropertyInParent();
      // A component with no property in a parent has no slot flags to report.
      if (pp == null) return 0;
      return o.getParent().getFlags(pp);
    }
    return 0;
  }

  public BFacets getFacets(BObject target)
  {
    if (target instanceof BComplex)
    {
      BComplex o = (BComplex)target;
      Property pp = o.getPropertyInParent();
      if (pp == null) return BFacets.NULL;
      return o.getParent().getSlotFacets(pp);
    }
    return BFacets.NULL;
  }

  private String name;
  private String displayName;
}
