package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the DataTypeDictionaryType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=72")
public class DataTypeDictionaryTypeNode extends BaseDataVariableTypeNode {
  /**
   * Protected, so only subclasses and package classes build it; parameters go straight to
   * BaseDataVariableTypeNode.
   */
  protected DataTypeDictionaryTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
