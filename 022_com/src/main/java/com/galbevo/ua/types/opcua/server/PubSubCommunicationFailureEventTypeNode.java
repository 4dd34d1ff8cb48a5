package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the PubSubCommunicationFailureEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15563")
public class PubSubCommunicationFailureEventTypeNode extends PubSubStatusEventTypeNode {
  /**
   * Adds nothing to PubSubStatusEventTypeNode; the parameters go up unchanged, so any check on
   * them happens there.
   */
  protected PubSubCommunicationFailureEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
