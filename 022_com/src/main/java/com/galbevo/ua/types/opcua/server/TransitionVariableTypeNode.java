package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the TransitionVariableType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2762")
public class TransitionVariableTypeNode extends BaseDataVariableTypeNode {
  /**
   * Forwards the parameters unchanged; this type adds nothing beyond its own type definition id.
   */
  protected TransitionVariableTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
