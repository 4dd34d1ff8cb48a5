package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the ServerConfigurationType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=12581")
public class ServerConfigurationTypeNode extends BaseObjectTypeNode {
  /**
   * Passes the parameters unchanged to BaseObjectTypeNode; this subtype keeps no state.
   */
  protected ServerConfigurationTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
