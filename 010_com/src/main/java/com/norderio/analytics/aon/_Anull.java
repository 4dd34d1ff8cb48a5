/*
 * Represents the null value: it equals any Aobj whose isNull is true, converts to false or zero
 * for booleans and numbers, and renders as the text "null", which also supplies its hash code.
 */
package com.norderio.analytics.aon;

/**
 * Object notation null implementation
 *
 */
class _Anull
  extends _Aobj
{

////////////////////////////////////////////////////////////////
// Aobj
////////////////////////////////////////////////////////////////

  @Override
  public Object clone() { return new _Anull(); }

  @Override
  public boolean equals(Object o)
  {
    // Equality goes by isNull, so any null Aobj matches, whatever its class.
    if (!(o instanceof Aobj)) return false;
    Aobj obj = (Aobj)o;
    return obj.isNull();
  }

  @Override
  public int hashCode() { return toString().hashCode(); }

////////////////////////////////////////////////////////////////
// _Anull
////////////////////////////////////////////////////////////////

  @Override
  public int getTypeCode() { return 6; }

  @Override
  public boolean isNull() { return true; }
  @Override
  public boolean toBoolean() { return false; }

  @Override
  public double toDouble() { return 0.0; }

  public float toFloat() { return 0.0f; }

  @Override
  public int toInt() { return 0; }

  @Override
  public long toLong() { return 0L; }

  @Override
  public String toString() { return "null"; }
  
}
