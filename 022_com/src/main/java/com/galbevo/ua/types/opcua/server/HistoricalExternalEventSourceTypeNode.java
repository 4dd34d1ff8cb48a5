package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the HistoricalExternalEventSourceType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=32625")
public class HistoricalExternalEventSourceTypeNode extends BaseObjectTypeNode {
  /**
   * Protected, so only subclasses and package classes build it; parameters go straight to
   * BaseObjectTypeNode unchanged.
   */
  protected HistoricalExternalEventSourceTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
