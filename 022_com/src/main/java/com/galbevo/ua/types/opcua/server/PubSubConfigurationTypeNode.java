package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the PubSubConfigurationType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=25482")
public class PubSubConfigurationTypeNode extends FileTypeNode {
  /**
   * Behaviour comes from FileTypeNode; this constructor only forwards the parameters and holds no
   * state.
   */
  protected PubSubConfigurationTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
