package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the RefreshEndEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2788")
public class RefreshEndEventTypeNode extends SystemEventTypeNode {
  /**
   * Passes the parameters to SystemEventTypeNode, the same parent that the other refresh event
   * nodes use.
   */
  protected RefreshEndEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
