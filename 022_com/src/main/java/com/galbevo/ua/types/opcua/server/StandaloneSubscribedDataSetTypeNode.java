package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the StandaloneSubscribedDataSetType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=23828")
public class StandaloneSubscribedDataSetTypeNode extends BaseObjectTypeNode {
  /**
   * Passes the parameters to BaseObjectTypeNode, not to SubscribedDataSetTypeNode despite the
   * similar name.
   */
  protected StandaloneSubscribedDataSetTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
