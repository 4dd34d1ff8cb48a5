package com.galbevo.ua.server;

import com.galbevo.ua.NodeMap;
import com.galbevo.ua.UaAddressSpace;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.common.NamespaceTable;

/**
 * Keeps the nodes of one namespace of a server.
 */
public class NodeManagerUaNode implements UaAddressSpace
{
  private final NodeManagerTable server;
  private final String namespaceUri;
  private final NodeMapUaNode nodes = new NodeMapUaNode();

  /**
   * Only code in this package can create a node manager.
   */
  NodeManagerUaNode(NodeManagerTable server, String namespaceUri)
  {
    this.server = server;
    this.namespaceUri = namespaceUri;
  }

  public NodeManagerTable getServer() { return server; }
  public String getNamespaceUri() { return namespaceUri; }
  /**
   * Looked up on every call rather than stored, so the index always matches the server's current
   * namespace table.
   */
  public int getNamespaceIndex() { return server.getNamespaceTable().getIndex(namespaceUri); }
  public NodeMap getNodes() { return nodes; }

  @Override public NamespaceTable getNamespaceTable() { return server.getNamespaceTable(); }

  /** Any node of the server, so references may cross namespaces. */
  @Override public UaNode getNode(NodeId nodeId) { return server.getNode(nodeId); }
}
