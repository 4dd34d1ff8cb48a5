package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the BuildInfoType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=3051")
public class BuildInfoTypeNode extends BaseDataVariableTypeNode {
  /**
   * Protected, so only subclasses and package classes construct it; parameters pass unchanged to
   * the superclass.
   */
  protected BuildInfoTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
