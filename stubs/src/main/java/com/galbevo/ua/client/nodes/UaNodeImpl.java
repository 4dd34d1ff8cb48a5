// Stand-in for the OPC UA SDK's client node classes (absent): a client's copy of a server node.
package com.galbevo.ua.client.nodes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.galbevo.ua.UaAddressSpace;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.nodes.UaProperty;
import com.galbevo.ua.nodes.UaReference;
import com.galbevo.ua.stack.builtintypes.DataValue;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.LocalizedText;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.QualifiedName;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.builtintypes.Variant;
import com.galbevo.ua.stack.common.ServiceResultException;
import com.galbevo.ua.stack.core.Attributes;
import com.galbevo.ua.stack.core.Identifiers;
import com.galbevo.ua.stack.core.NodeClass;

public class UaNodeImpl implements UaNode
{
  private final UaAddressSpace addressSpace;
  private final NodeId nodeId;
  private final NodeClass nodeClass;
  private final Map<UnsignedInteger, Object> attributes = new LinkedHashMap<>();
  private final List<UaReference> references = new CopyOnWriteArrayList<>();

  public UaNodeImpl(UaAddressSpace addressSpace, NodeId nodeId, NodeClass nodeClass, QualifiedName browseName, LocalizedText displayName)
  {
    this.addressSpace = addressSpace;
    this.nodeId = nodeId;
    this.nodeClass = nodeClass;
    attributes.put(Attributes.BrowseName, browseName);
    attributes.put(Attributes.DisplayName, displayName);
  }

  @Override public NodeId getNodeId() { return nodeId; }
  @Override public NodeClass getNodeClass() { return nodeClass; }
  @Override public synchronized QualifiedName getBrowseName() { return (QualifiedName) attributes.get(Attributes.BrowseName); }
  @Override public synchronized LocalizedText getDisplayName() { return (LocalizedText) attributes.get(Attributes.DisplayName); }

  @Override
  public synchronized Map<UnsignedInteger, Object> getAttributesMap()
  {
    Map<UnsignedInteger, Object> m = new LinkedHashMap<>();
    m.put(Attributes.NodeId, nodeId);
    m.put(Attributes.NodeClass, nodeClass);
    m.putAll(attributes);
    return m;
  }

  @Override public DataValue getAttribute(UnsignedInteger attributeId) { return new DataValue(new Variant(getAttributesMap().get(attributeId))); }

  @Override
  public synchronized void setAttribute(UnsignedInteger attributeId, DataValue value)
  {
    attributes.put(attributeId, value == null ? null : value.getValue().getValue());
  }

  @Override public UaReference[] getReferences() { return references.toArray(new UaReference[0]); }

  /** Exact reference type matches; References and HierarchicalReferences match all. */
  @Override
  public UaReference[] getReferences(NodeId referenceTypeId, boolean isInverse)
  {
    List<UaReference> r = new ArrayList<>();
    boolean all = Identifiers.References.equals(referenceTypeId) || Identifiers.HierarchicalReferences.equals(referenceTypeId);
    for (UaReference ref : references)
    {
      boolean inverse = !nodeId.equals(ref.getSourceId());
      if (inverse == isInverse && (all || ref.getReferenceTypeId().equals(referenceTypeId))) r.add(ref);
    }
    return r.toArray(new UaReference[0]);
  }

  @Override
  public UaReference getReference(NodeId referenceTypeId, boolean isInverse)
  {
    UaReference[] r = getReferences(referenceTypeId, isInverse);
    return r.length == 0 ? null : r[0];
  }

  @Override public UaReference[] getInverseReferences(NodeId referenceTypeId) { return getReferences(referenceTypeId, true); }

  @Override
  public void addReference(final ExpandedNodeId targetId, final NodeId referenceTypeId, boolean isInverse)
  {
    final NodeId target = local(targetId);
    final NodeId source = isInverse ? target : nodeId;
    final ExpandedNodeId forwardTarget = isInverse ? new ExpandedNodeId(nodeId) : targetId;
    references.add(new UaReference()
    {
      @Override public NodeId getSourceId() { return source; }
      @Override public ExpandedNodeId getTargetId() { return forwardTarget; }
      @Override public NodeId getReferenceTypeId() { return referenceTypeId; }
      @Override public UaNode getTargetNode() { return addressSpace.getNode(nodeId.equals(source) ? local(forwardTarget) : source); }
    });
  }

  @Override public void addReference(NodeId targetId, NodeId referenceTypeId, boolean isInverse) { addReference(new ExpandedNodeId(targetId), referenceTypeId, isInverse); }

  private NodeId local(ExpandedNodeId id)
  {
    try
    {
      return addressSpace.getNamespaceTable().toNodeId(id);
    }
    catch (ServiceResultException e)
    {
      return null;
    }
  }

  @Override
  public UaProperty[] getProperties()
  {
    List<UaProperty> r = new ArrayList<>();
    for (UaReference ref : getReferences(Identifiers.HasProperty, false))
    {
      if (ref.getTargetNode() instanceof UaProperty) r.add((UaProperty) ref.getTargetNode());
    }
    return r.toArray(new UaProperty[0]);
  }

  @Override
  public UaProperty getProperty(QualifiedName browseName)
  {
    for (UaProperty p : getProperties())
    {
      if (p.getBrowseName().equals(browseName)) return p;
    }
    return null;
  }

  @Override
  public UaNode getComponent(QualifiedName browseName)
  {
    for (UaReference ref : getReferences(Identifiers.HasComponent, false))
    {
      UaNode n = ref.getTargetNode();
      if (n != null && n.getBrowseName().equals(browseName)) return n;
    }
    return null;
  }

  @Override public String toString() { return getClass().getSimpleName() + "[" + nodeId + " " + getBrowseName() + "]"; }
}
