package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the OrderedListType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=23518")
public class OrderedListTypeNode extends BaseObjectTypeNode {
  /**
   * Empty pass-through to BaseObjectTypeNode; the parameters are neither checked nor changed here.
   */
  protected OrderedListTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
