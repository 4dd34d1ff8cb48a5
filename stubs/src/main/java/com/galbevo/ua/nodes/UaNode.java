// Stand-in for the OPC UA SDK's node model (absent): a node of an address space, its attributes and references.
package com.galbevo.ua.nodes;

import java.util.Map;

import com.galbevo.ua.StatusException;
import com.galbevo.ua.UaAddressSpace;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.UaQualifiedName;
import com.galbevo.ua.stack.builtintypes.DataValue;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.LocalizedText;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.QualifiedName;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.core.NodeClass;

public interface UaNode
{
  /**
   * What a node is made from.
   */
  interface Parameters
  {
    UaAddressSpace getAddressSpace();
    UaNodeId getNodeId();
    UaQualifiedName getBrowseName();
    LocalizedText getDisplayName();
  }

  NodeId getNodeId();
  QualifiedName getBrowseName();
  LocalizedText getDisplayName();
  NodeClass getNodeClass();

  /** The values of the attributes that are set, by attribute id. */
  Map<UnsignedInteger, Object> getAttributesMap();

  DataValue getAttribute(UnsignedInteger attributeId);

  /** Sets the attribute to the value that the data value carries. */
  void setAttribute(UnsignedInteger attributeId, DataValue value) throws StatusException;

  /** All references, forward and inverse. */
  UaReference[] getReferences();

  /** The references of the type or its subtypes, in one direction. */
  UaReference[] getReferences(NodeId referenceTypeId, boolean isInverse);

  UaReference getReference(NodeId referenceTypeId, boolean isInverse);

  UaReference[] getInverseReferences(NodeId referenceTypeId);

  /** Adds a reference to the target, inverse when isInverse; the target's side is not changed. */
  void addReference(ExpandedNodeId targetId, NodeId referenceTypeId, boolean isInverse);

  void addReference(NodeId targetId, NodeId referenceTypeId, boolean isInverse);

  UaProperty[] getProperties();

  UaProperty getProperty(QualifiedName browseName);

  UaNode getComponent(QualifiedName browseName);
}
