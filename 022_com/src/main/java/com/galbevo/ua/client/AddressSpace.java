package com.galbevo.ua.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.galbevo.ua.ServiceException;
import com.galbevo.ua.UaAddressSpace;
import com.galbevo.ua.client.nodes.ClientNodeFactory;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.nodes.UaReference;
import com.galbevo.ua.stack.builtintypes.DataValue;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.QualifiedName;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.builtintypes.Variant;
import com.galbevo.ua.stack.common.NamespaceTable;
import com.galbevo.ua.stack.common.ServiceResultException;
import com.galbevo.ua.stack.core.Identifiers;
import com.galbevo.ua.stack.core.ReferenceDescription;

/**
 * The client's view of the server's nodes: nodes are browsed from the server when first asked
 * for and kept in the node cache.
 */
public class AddressSpace implements UaAddressSpace
{
  private final UaClient client;
  private final NodeCache nodeCache;
  /**
   * Guarded by this object's monitor; both accessors are synchronized.
   */
  private final Map<NodeId, ExpandedNodeId> typeDefinitions = new HashMap<>();

  AddressSpace(UaClient client)
  {
    this.client = client;
    this.nodeCache = new NodeCache(new ClientNodeFactory(this), 1000, 60000);
  }

  @Override public NamespaceTable getNamespaceTable() { return client.getNamespaceTable(); }

  public NodeCache getNodeCache() { return nodeCache; }

  /** The cached node, else the node browsed from the server; null when the server lacks it. */
  @Override
  public UaNode getNode(NodeId nodeId)
  {
    UaNode node = nodeCache.getNode(nodeId);
    if (node != null) return node;
    try
    {
      // Only the node asked for is returned from what the browse made; it may be null.
      return nodeCache.createNodes(this, browse(nodeId)).get(nodeId);
    }
    catch (ServiceException e)
    {
      // A failed browse, such as when the client is not connected, reads as a missing node.
      return null;
    }
  }

  public synchronized void setNodeTypeDefinition(NodeId nodeId, UaNode node, ExpandedNodeId typeDefinition) { typeDefinitions.put(nodeId, typeDefinition); }

  public synchronized ExpandedNodeId getTypeDefinition(NodeId nodeId) { return typeDefinitions.get(nodeId); }

  NodeBrowseResult browse(NodeId nodeId) throws ServiceException
  {
    NodeBrowseResult result = new NodeBrowseResult();
    UaNode node = client.serverNode(nodeId);
    // A node the server lacks gives an empty result, not an error.
    if (node == null) return result;
    Map<QualifiedName, NodeId> propertyIds = new LinkedHashMap<>();
    Map<QualifiedName, Map<UnsignedInteger, DataValue>> properties = new LinkedHashMap<>();
    for (UaReference r : node.getReferences(Identifiers.HasProperty, false))
    {
      UaNode p = r.getTargetNode();
      if (p == null) continue;
      // Properties are keyed by browse name, so a second property with the same name replaces the
      // first; insertion order is kept.
      propertyIds.put(p.getBrowseName(), p.getNodeId());
      properties.put(p.getBrowseName(), attributes(p));
      // Each property's own references are kept too, by the property's node id.
      result.getPropertyReferences().put(p.getNodeId(), references(p));
    }
    UaReference type = node.getReference(Identifiers.HasTypeDefinition, false);
    result.add(node.getNodeClass(), nodeId, BrowsedNodeData.create(attributes(node), references(node), propertyIds, properties,
      type == null ? null : type.getTargetId()));
    return result;
  }

  private static Map<UnsignedInteger, DataValue> attributes(UaNode node)
  {
    Map<UnsignedInteger, DataValue> m = new LinkedHashMap<>();
    // Each raw attribute value is wrapped in a Variant inside a DataValue.
    node.getAttributesMap().forEach((id, v) -> m.put(id, new DataValue(new Variant(v))));
    return m;
  }

  private List<ReferenceDescription> references(UaNode node)
  {
    List<ReferenceDescription> list = new ArrayList<>();
    for (UaReference r : node.getReferences())
    {
      // The node is the source of a forward reference; for an inverse one the source is the other
      // end.
      boolean forward = node.getNodeId().equals(r.getSourceId());
      ExpandedNodeId other = forward ? r.getTargetId() : new ExpandedNodeId(r.getSourceId());
      UaNode target = null;
      try
      {
        // The other end is resolved through this namespace table; any failure leaves target null.
        target = client.serverNode(getNamespaceTable().toNodeId(other));
      }
      catch (ServiceException | ServiceResultException e)
      {
        // a node outside the server is described by its id alone
      }
      // Browse name, display name and node class are null when the other end could not be found.
      list.add(ReferenceDescription.builder().setReferenceTypeId(r.getReferenceTypeId()).setIsForward(forward).setNodeId(other)
        .setBrowseName(target == null ? null : target.getBrowseName()).setDisplayName(target == null ? null : target.getDisplayName())
        .setNodeClass(target == null ? null : target.getNodeClass()).build());
    }
    return list;
  }
}
