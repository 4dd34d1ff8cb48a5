package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the KeyCredentialConfigurationFolderType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=17496")
public class KeyCredentialConfigurationFolderTypeNode extends FolderTypeNode {
  /**
   * Adds nothing to FolderTypeNode, which OperationLimitsTypeNode also extends, so a change there
   * reaches both.
   */
  protected KeyCredentialConfigurationFolderTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
