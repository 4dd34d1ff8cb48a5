package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the BaseDataVariableType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=63")
public class BaseDataVariableTypeNode extends BaseVariableTypeNode {
  /**
   * Adds no members; the Variable node class and the cached Value come from BaseVariableTypeNode.
   */
  protected BaseDataVariableTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
