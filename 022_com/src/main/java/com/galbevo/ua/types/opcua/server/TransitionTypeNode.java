package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the TransitionType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2310")
public class TransitionTypeNode extends BaseObjectTypeNode {
  /**
   * Protected, so the node is built from parameters rather than constructed directly by callers.
   */
  protected TransitionTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
