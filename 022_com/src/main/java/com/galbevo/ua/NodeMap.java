package com.galbevo.ua;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.nodes.UaNodeFactory;
import com.galbevo.ua.stack.builtintypes.NodeId;

/**
 * Nodes by node id, with the factory that makes new ones.
 */
public class NodeMap
{
  protected final UaNodeFactory nodeFactory;
  /**
   * A ConcurrentHashMap takes no null keys or values, so a node with a null id, or a lookup by a
   * null id, throws NullPointerException.
   */
  private final Map<NodeId, UaNode> map = new ConcurrentHashMap<>();

  public NodeMap(UaNodeFactory nodeFactory)
  {
    this.nodeFactory = nodeFactory;
  }

  /** Adds the node; returns the one it replaced, or null. */
  public UaNode addNode(UaNode node) { return map.put(node.getNodeId(), node); }

  public UaNode getNode(NodeId nodeId) { return map.get(nodeId); }

  public boolean hasNode(NodeId nodeId) { return map.containsKey(nodeId); }

  public UaNode remove(NodeId nodeId) { return map.remove(nodeId); }

  /**
   * Removes by the node's id, so whichever node now holds that id is removed, even when it is
   * another object.
   */
  public UaNode remove(UaNode node) { return remove(node.getNodeId()); }

  public void clear() { map.clear(); }

  public UaNodeFactory getNodeFactory() { return nodeFactory; }

  /** Live view of the nodes by id. */
  public Map<NodeId, UaNode> getMap() { return map; }
}
