package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the SystemStatusChangeEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=11446")
public class SystemStatusChangeEventTypeNode extends SystemEventTypeNode {
  /**
   * Forwards the parameters to SystemEventTypeNode, which passes them unchanged to
   * BaseEventTypeNode.
   */
  protected SystemStatusChangeEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
