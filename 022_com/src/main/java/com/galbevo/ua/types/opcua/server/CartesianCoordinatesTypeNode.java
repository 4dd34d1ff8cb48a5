package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the CartesianCoordinatesType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=18772")
public class CartesianCoordinatesTypeNode extends BaseDataVariableTypeNode {
  /**
   * Protected, so only subclasses and package classes build it; parameters go straight to
   * BaseDataVariableTypeNode.
   */
  protected CartesianCoordinatesTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
