package com.galbevo.ua;

import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.common.NamespaceTable;

/**
 * Where nodes live: resolves node ids against its namespace table.
 */
public interface UaAddressSpace
{
  /**
   * The table that gives meaning to the namespace indices of node ids.
   */
  NamespaceTable getNamespaceTable();

  /** The node, or null when it is not here. */
  UaNode getNode(NodeId nodeId);
}
