package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the PubSubTransportLimitsExceedEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15548")
public class PubSubTransportLimitsExceedEventTypeNode extends PubSubStatusEventTypeNode {
  /**
   * Forwards the parameters through PubSubStatusEventTypeNode, which in turn forwards them to
   * SystemEventTypeNode.
   */
  protected PubSubTransportLimitsExceedEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
