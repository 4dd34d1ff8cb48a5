package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the VectorType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=17714")
public class VectorTypeNode extends BaseDataVariableTypeNode {
  /**
   * Forwards the parameters; the variable behaviour comes entirely from the supertype.
   */
  protected VectorTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
