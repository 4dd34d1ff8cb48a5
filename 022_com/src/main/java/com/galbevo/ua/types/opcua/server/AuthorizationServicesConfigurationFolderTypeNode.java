package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AuthorizationServicesConfigurationFolderType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=23556")
public class AuthorizationServicesConfigurationFolderTypeNode extends FolderTypeNode {
  /**
   * Adds nothing beyond FolderTypeNode; protected, so built only by subclasses or this package.
   */
  protected AuthorizationServicesConfigurationFolderTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
