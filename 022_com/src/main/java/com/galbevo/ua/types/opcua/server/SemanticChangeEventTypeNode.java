package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the SemanticChangeEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2738")
public class SemanticChangeEventTypeNode extends BaseEventTypeNode {
  /**
   * Passes the parameters straight to BaseEventTypeNode rather than through SystemEventTypeNode.
   */
  protected SemanticChangeEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
