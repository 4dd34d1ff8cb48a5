package com.galbevo.ua.stack.core;

import com.galbevo.ua.stack.builtintypes.UnsignedInteger;

/**
 * The standard attribute ids.
 */
public final class Attributes
{
  /**
   * Attribute ids run without gaps from 1 (NodeId) to 23 (DataTypeDefinition); no attribute uses
   * 0.
   */
  public static final UnsignedInteger NodeId = UnsignedInteger.valueOf(1);
  public static final UnsignedInteger NodeClass = UnsignedInteger.valueOf(2);
  public static final UnsignedInteger BrowseName = UnsignedInteger.valueOf(3);
  public static final UnsignedInteger DisplayName = UnsignedInteger.valueOf(4);
  public static final UnsignedInteger Description = UnsignedInteger.valueOf(5);
  public static final UnsignedInteger WriteMask = UnsignedInteger.valueOf(6);
  public static final UnsignedInteger UserWriteMask = UnsignedInteger.valueOf(7);
  public static final UnsignedInteger IsAbstract = UnsignedInteger.valueOf(8);
  public static final UnsignedInteger Symmetric = UnsignedInteger.valueOf(9);
  public static final UnsignedInteger InverseName = UnsignedInteger.valueOf(10);
  public static final UnsignedInteger ContainsNoLoops = UnsignedInteger.valueOf(11);
  public static final UnsignedInteger EventNotifier = UnsignedInteger.valueOf(12);
  /**
   * Value is 13; code that asks for an attribute by number must use these ids, not positions in
   * some list.
   */
  public static final UnsignedInteger Value = UnsignedInteger.valueOf(13);
  public static final UnsignedInteger DataType = UnsignedInteger.valueOf(14);
  public static final UnsignedInteger ValueRank = UnsignedInteger.valueOf(15);
  public static final UnsignedInteger ArrayDimensions = UnsignedInteger.valueOf(16);
  public static final UnsignedInteger AccessLevel = UnsignedInteger.valueOf(17);
  public static final UnsignedInteger UserAccessLevel = UnsignedInteger.valueOf(18);
  public static final UnsignedInteger MinimumSamplingInterval = UnsignedInteger.valueOf(19);
  public static final UnsignedInteger Historizing = UnsignedInteger.valueOf(20);
  public static final UnsignedInteger Executable = UnsignedInteger.valueOf(21);
  public static final UnsignedInteger UserExecutable = UnsignedInteger.valueOf(22);
  public static final UnsignedInteger DataTypeDefinition = UnsignedInteger.valueOf(23);

  /**
   * Private so the class only holds constants and cannot be instantiated.
   */
  private Attributes()
  {
  }
}
