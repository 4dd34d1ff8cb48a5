package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AlarmStateVariableType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=32244")
public class AlarmStateVariableTypeNode extends BaseDataVariableTypeNode {
  /**
   * Through BaseDataVariableTypeNode this is a Variable whose Value BaseVariableTypeNode caches.
   */
  protected AlarmStateVariableTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
