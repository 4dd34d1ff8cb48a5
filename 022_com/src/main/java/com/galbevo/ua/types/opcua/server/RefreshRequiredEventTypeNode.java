package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the RefreshRequiredEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2789")
public class RefreshRequiredEventTypeNode extends SystemEventTypeNode {
  /**
   * Passes the parameters unchanged to SystemEventTypeNode; this event subtype declares no
   * members.
   */
  protected RefreshRequiredEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
