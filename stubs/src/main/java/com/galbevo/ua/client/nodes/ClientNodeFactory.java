// Stand-in for the OPC UA SDK's client node classes (absent): makes the client node object for a node class.
package com.galbevo.ua.client.nodes;

import com.galbevo.ua.UaAddressSpace;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.nodes.UaNodeFactory;
import com.galbevo.ua.nodes.UaNodeFactoryException;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.LocalizedText;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.QualifiedName;
import com.galbevo.ua.stack.core.NodeClass;

public class ClientNodeFactory implements UaNodeFactory
{
  private final UaAddressSpace addressSpace;

  public ClientNodeFactory(UaAddressSpace addressSpace)
  {
    this.addressSpace = addressSpace;
  }

  @Override
  public UaNode createNode(NodeClass nodeClass, NodeId nodeId, QualifiedName browseName, LocalizedText displayName,
    ExpandedNodeId typeDefinition) throws UaNodeFactoryException
  {
    if (nodeClass == null)
    {
      throw new UaNodeFactoryException("No node class for " + nodeId);
    }
    switch (nodeClass)
    {
      case Variable:
        return new UaVariableImpl(addressSpace, nodeId, browseName, displayName);
      case DataType:
        return new UaDataTypeImpl(addressSpace, nodeId, browseName, displayName);
      case ObjectType:
      case VariableType:
      case ReferenceType:
        return new UaTypeImpl(addressSpace, nodeId, nodeClass, browseName, displayName);
      default:
        return new UaNodeImpl(addressSpace, nodeId, nodeClass, browseName, displayName);
    }
  }
}
