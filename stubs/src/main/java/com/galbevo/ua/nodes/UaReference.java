// Stand-in for the OPC UA SDK's node model (absent): a typed reference between two nodes.
package com.galbevo.ua.nodes;

import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.NodeId;

public interface UaReference
{
  NodeId getSourceId();
  ExpandedNodeId getTargetId();
  NodeId getReferenceTypeId();

  /** The target node, when it is in the same address space, else null. */
  UaNode getTargetNode();
}
