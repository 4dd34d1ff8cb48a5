package com.galbevo.ua.server;

import com.galbevo.ua.NodeMap;

/**
 * The nodes of one node manager.
 */
public class NodeMapUaNode extends NodeMap
{
  public NodeMapUaNode()
  {
    // The parent map takes one constructor argument, and this map passes null for it.
    super(null);
  }
}
