package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the TransitionEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2311")
public class TransitionEventTypeNode extends BaseEventTypeNode {
  /**
   * Passes the parameters on unchanged; all behaviour is inherited from the event type node.
   */
  protected TransitionEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
