// Stand-in for the OPC UA SDK's client node classes (absent): a client's copy of a type node.
package com.galbevo.ua.client.nodes;

import com.galbevo.ua.UaAddressSpace;
import com.galbevo.ua.nodes.UaType;
import com.galbevo.ua.stack.builtintypes.LocalizedText;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.QualifiedName;
import com.galbevo.ua.stack.core.Attributes;
import com.galbevo.ua.stack.core.NodeClass;

public class UaTypeImpl extends UaNodeImpl implements UaType
{
  public UaTypeImpl(UaAddressSpace addressSpace, NodeId nodeId, NodeClass nodeClass, QualifiedName browseName, LocalizedText displayName)
  {
    super(addressSpace, nodeId, nodeClass, browseName, displayName);
  }

  @Override public boolean isAbstract() { return Boolean.TRUE.equals(getAttributesMap().get(Attributes.IsAbstract)); }
}
