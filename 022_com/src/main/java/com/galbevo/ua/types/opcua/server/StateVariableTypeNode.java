package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the StateVariableType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2755")
public class StateVariableTypeNode extends BaseDataVariableTypeNode {
  /**
   * Passes the parameters unchanged to BaseDataVariableTypeNode; this subtype declares no members.
   */
  protected StateVariableTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
