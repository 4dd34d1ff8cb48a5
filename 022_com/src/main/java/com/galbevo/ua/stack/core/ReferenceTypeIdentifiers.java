package com.galbevo.ua.stack.core;

import com.galbevo.ua.UaIds;
import com.galbevo.ua.stack.builtintypes.NodeId;

/**
 * Standard reference type ids as local ids of namespace 0.
 */
public final class ReferenceTypeIdentifiers
{
  /**
   * HasEncoding reference type as a namespace 0 NodeId, built once at class load.
   */
  public static final NodeId HasEncoding = Identifiers.local(UaIds.HasEncoding);

  private ReferenceTypeIdentifiers()
  {
  }
}
