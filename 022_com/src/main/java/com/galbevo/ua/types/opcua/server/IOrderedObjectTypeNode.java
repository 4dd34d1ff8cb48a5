package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the IOrderedObjectType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=23513")
public class IOrderedObjectTypeNode extends BaseInterfaceTypeNode {
  /**
   * Adds no state of its own; the parameters go unchanged to BaseInterfaceTypeNode, which holds
   * all behaviour.
   */
  protected IOrderedObjectTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
