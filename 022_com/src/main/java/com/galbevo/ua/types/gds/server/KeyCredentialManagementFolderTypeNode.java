package com.galbevo.ua.types.gds.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.types.opcua.server.FolderTypeNode;

/**
 * Node class of the KeyCredentialManagementFolderType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/GDS/;i=55")
public class KeyCredentialManagementFolderTypeNode extends FolderTypeNode {
  /**
   * Base is FolderTypeNode. Keep i=55 in step with nodeId55 in GdsObjectTypeNodeIds.
   */
  protected KeyCredentialManagementFolderTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
