package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the SubscribedDataSetType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15108")
public class SubscribedDataSetTypeNode extends BaseObjectTypeNode {
  /**
   * Passes the parameters to BaseObjectTypeNode; the mirror and target-variables nodes are built
   * through here.
   */
  protected SubscribedDataSetTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
