package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the PubSubKeyPushTargetFolderType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=25346")
public class PubSubKeyPushTargetFolderTypeNode extends FolderTypeNode {
  /**
   * Passes the parameters unchanged to FolderTypeNode; all folder behaviour comes from the parent
   * class.
   */
  protected PubSubKeyPushTargetFolderTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
