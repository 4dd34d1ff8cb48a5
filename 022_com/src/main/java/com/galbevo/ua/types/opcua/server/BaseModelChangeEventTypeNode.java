package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the BaseModelChangeEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2132")
public class BaseModelChangeEventTypeNode extends BaseEventTypeNode {
  /**
   * Inherits triggerEvent and the field setters from BaseEventTypeNode; adds no setters of its
   * own.
   */
  protected BaseModelChangeEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
