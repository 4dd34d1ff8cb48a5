// Stand-in for the OPC UA SDK's node model (absent): makes the node object for a node class and type.
package com.galbevo.ua.nodes;

import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.LocalizedText;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.QualifiedName;
import com.galbevo.ua.stack.core.NodeClass;

public interface UaNodeFactory
{
  UaNode createNode(NodeClass nodeClass, NodeId nodeId, QualifiedName browseName, LocalizedText displayName,
    ExpandedNodeId typeDefinition) throws UaNodeFactoryException;
}
