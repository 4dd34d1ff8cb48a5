package com.galbevo.ua.types.gds.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.types.opcua.server.FolderTypeNode;

/**
 * Node class of the AuthorizationServicesFolderType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/GDS/;i=233")
public class AuthorizationServicesFolderTypeNode extends FolderTypeNode {
  /**
   * Base is FolderTypeNode. Keep i=233 in step with nodeId233 in GdsObjectTypeNodeIds.
   */
  protected AuthorizationServicesFolderTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
