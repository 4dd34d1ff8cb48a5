package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the SystemEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2130")
public class SystemEventTypeNode extends BaseEventTypeNode {
  /**
   * Passes the parameters to BaseEventTypeNode; several event nodes here are built through this
   * one.
   */
  protected SystemEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
