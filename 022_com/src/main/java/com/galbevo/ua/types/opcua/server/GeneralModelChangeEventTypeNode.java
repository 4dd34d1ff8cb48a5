package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the GeneralModelChangeEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2133")
public class GeneralModelChangeEventTypeNode extends BaseModelChangeEventTypeNode {
  /**
   * Protected, so only subclasses and package classes build it; parameters go straight to
   * BaseModelChangeEventTypeNode unchanged.
   */
  protected GeneralModelChangeEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
