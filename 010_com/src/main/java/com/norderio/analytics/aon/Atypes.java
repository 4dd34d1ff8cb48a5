package com.norderio.analytics.aon;

/**
 * The AON type codes that Aobj.getTypeCode reports.
 */
public interface Atypes
{
  /**
   * Each implementation reports exactly one code. An int reports TYPE_INT even though isLong is
   * true.
   */
  public static final int TYPE_BOOLEAN = 0;
  public static final int TYPE_DOUBLE = 1;
  public static final int TYPE_INT = 2;
  public static final int TYPE_LIST = 3;
  public static final int TYPE_LONG = 4;
  public static final int TYPE_MAP = 5;
  public static final int TYPE_NULL = 6;
  public static final int TYPE_STRING = 7;
}
