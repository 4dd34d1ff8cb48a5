package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the HistoricalEventConfigurationType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=32621")
public class HistoricalEventConfigurationTypeNode extends BaseObjectTypeNode {
  /**
   * Protected, so only subclasses and package classes build it; parameters go straight to
   * BaseObjectTypeNode unchanged.
   */
  protected HistoricalEventConfigurationTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
