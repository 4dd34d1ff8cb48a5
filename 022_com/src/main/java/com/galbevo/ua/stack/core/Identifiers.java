package com.galbevo.ua.stack.core;

import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.NodeId;

/**
 * Standard node ids as local ids of namespace 0.
 */
public final class Identifiers
{
  /**
   * Each constant is built by local() during class initialisation, in declaration order.
   */
  public static final NodeId References = local(UaIds.References);
  public static final NodeId HierarchicalReferences = local(UaIds.HierarchicalReferences);
  public static final NodeId Organizes = local(UaIds.Organizes);
  public static final NodeId HasModellingRule = local(UaIds.HasModellingRule);
  public static final NodeId HasEncoding = local(UaIds.HasEncoding);
  public static final NodeId HasTypeDefinition = local(UaIds.HasTypeDefinition);
  public static final NodeId Aggregates = local(UaIds.Aggregates);
  public static final NodeId HasSubtype = local(UaIds.HasSubtype);
  public static final NodeId HasProperty = local(UaIds.HasProperty);
  public static final NodeId HasComponent = local(UaIds.HasComponent);
  public static final NodeId Server = local(UaIds.Server);

  private Identifiers()
  {
  }

  /**
   * Only the identifier value of the given id is kept. The namespace index is always set to 0.
   */
  static NodeId local(UaNodeId id) { return NodeId.get(0, id.getValue()); }
}
