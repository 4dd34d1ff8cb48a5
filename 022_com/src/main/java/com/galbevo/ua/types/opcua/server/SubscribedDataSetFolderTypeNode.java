package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the SubscribedDataSetFolderType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=23795")
public class SubscribedDataSetFolderTypeNode extends FolderTypeNode {
  /**
   * Passes the parameters unchanged to FolderTypeNode; this class is not a
   * SubscribedDataSetTypeNode subclass.
   */
  protected SubscribedDataSetFolderTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
