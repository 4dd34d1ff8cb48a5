package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the ThreeDVectorType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=17716")
public class ThreeDVectorTypeNode extends VectorTypeNode {
  /**
   * Forwards the parameters unchanged to VectorTypeNode; this subtype declares no members of its
   * own.
   */
  protected ThreeDVectorTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
