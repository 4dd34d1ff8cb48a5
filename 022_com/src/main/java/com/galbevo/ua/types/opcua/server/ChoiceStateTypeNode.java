package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the ChoiceStateType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15109")
public class ChoiceStateTypeNode extends StateTypeNode {
  /**
   * Protected, so only subclasses and package classes build it; parameters go straight to
   * StateTypeNode.
   */
  protected ChoiceStateTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
