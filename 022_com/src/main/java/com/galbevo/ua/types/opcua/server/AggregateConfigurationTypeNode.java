package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AggregateConfigurationType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=11187")
public class AggregateConfigurationTypeNode extends BaseObjectTypeNode {
  /**
   * Extends BaseObjectTypeNode; protected, so only subclasses and package code construct it.
   */
  protected AggregateConfigurationTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
