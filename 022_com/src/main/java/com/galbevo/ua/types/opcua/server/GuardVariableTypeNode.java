package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the GuardVariableType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15113")
public class GuardVariableTypeNode extends BaseDataVariableTypeNode {
  /**
   * Protected, so only subclasses and package classes build it; parameters go straight to
   * BaseDataVariableTypeNode.
   */
  protected GuardVariableTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
