package com.norderio.analytics.aon;

/**
 * Object notation boolean implementation
 */
class _Abool
  extends _Aobj
{
  _Abool(boolean value) { this.value = value; }

  /**
   * Equals any AON boolean with the same value, whatever its class. hashCode must agree across
   * boolean implementations.
   */
  @Override
  public boolean equals(Object o) { return o instanceof Aobj && ((Aobj)o).isBoolean() && ((Aobj)o).toBoolean() == value; }

  @Override
  public int hashCode() { return value ? 1 : 0; }

  @Override
  public int getTypeCode() { return TYPE_BOOLEAN; }

  @Override
  public boolean isBoolean() { return true; }

  @Override
  public boolean toBoolean() { return value; }

  @Override
  public String toString() { return value ? "true" : "false"; }

  private final boolean value;
}
