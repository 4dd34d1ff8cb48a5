package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AudioVariableType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=17986")
public class AudioVariableTypeNode extends BaseDataVariableTypeNode {
  /**
   * Variable node class via BaseDataVariableTypeNode; its Value is BaseVariableTypeNode's
   * synchronized cache.
   */
  protected AudioVariableTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
