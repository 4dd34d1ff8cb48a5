package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the RefreshStartEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2787")
public class RefreshStartEventTypeNode extends SystemEventTypeNode {
  /**
   * Passes the parameters unchanged to SystemEventTypeNode; nothing beyond the parent constructor
   * runs here.
   */
  protected RefreshStartEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
