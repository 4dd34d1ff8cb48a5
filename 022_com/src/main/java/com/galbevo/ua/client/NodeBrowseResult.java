package com.galbevo.ua.client;

import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.core.NodeClass;
import com.galbevo.ua.stack.core.ReferenceDescription;

/**
 * The nodes a browse brought back, by node class, and the references of their properties.
 */
class NodeBrowseResult
{
  /**
   * References by the node they start from.
   */
  static final class ReferenceMap
  {
    private final Map<NodeId, List<ReferenceDescription>> map = new LinkedHashMap<>();

    void put(NodeId nodeId, List<ReferenceDescription> references) { map.put(nodeId, references); }

    /**
     * Read-only view; later puts still show through it.
     */
    Map<NodeId, List<ReferenceDescription>> asRawMap() { return Collections.unmodifiableMap(map); }
  }

  private final Map<NodeClass, Map<NodeId, BrowsedNodeData>> nodes = new EnumMap<>(NodeClass.class);
  private final ReferenceMap propertyReferences = new ReferenceMap();

  void add(NodeClass nodeClass, NodeId nodeId, BrowsedNodeData data)
  {
    // A second node of the same class and id replaces the first; insertion order is kept.
    nodes.computeIfAbsent(nodeClass, c -> new LinkedHashMap<>()).put(nodeId, data);
  }

  Map<NodeId, BrowsedNodeData> getNodesOfClass(NodeClass nodeClass)
  {
    Map<NodeId, BrowsedNodeData> m = nodes.get(nodeClass);
    // A class with no nodes gives an empty map, never null.
    return m == null ? Collections.<NodeId, BrowsedNodeData>emptyMap() : m;
  }

  ReferenceMap getPropertyReferences() { return propertyReferences; }
}
