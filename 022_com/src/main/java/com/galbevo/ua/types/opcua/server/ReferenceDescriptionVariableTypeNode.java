package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the ReferenceDescriptionVariableType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=32657")
public class ReferenceDescriptionVariableTypeNode extends BaseDataVariableTypeNode {
  /**
   * Passes the parameters unchanged to BaseDataVariableTypeNode; this subtype adds no state or
   * behaviour.
   */
  protected ReferenceDescriptionVariableTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
