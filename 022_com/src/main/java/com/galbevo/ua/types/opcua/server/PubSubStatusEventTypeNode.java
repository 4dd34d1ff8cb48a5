package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the PubSubStatusEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15535")
public class PubSubStatusEventTypeNode extends SystemEventTypeNode {
  /**
   * Forwards the parameters to SystemEventTypeNode; PubSubTransportLimitsExceedEventTypeNode is
   * built through this constructor.
   */
  protected PubSubStatusEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
