package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the ApplicationConfigurationType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=25731")
public class ApplicationConfigurationTypeNode extends ServerConfigurationTypeNode {
  /**
   * Adds no members; everything, construction included, is inherited from
   * ServerConfigurationTypeNode.
   */
  protected ApplicationConfigurationTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
