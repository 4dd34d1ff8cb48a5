package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuthorizationServiceConfigurationType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=17852")
public class AuthorizationServiceConfigurationTypeNode extends BaseObjectTypeNode {
  /**
   * The Object node class is fixed by BaseObjectTypeNode; this constructor only forwards
   * parameters.
   */
  protected AuthorizationServiceConfigurationTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
