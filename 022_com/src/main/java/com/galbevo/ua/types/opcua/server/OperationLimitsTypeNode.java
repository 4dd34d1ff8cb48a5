package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the OperationLimitsType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=11564")
public class OperationLimitsTypeNode extends FolderTypeNode {
  /**
   * Adds nothing to FolderTypeNode; the parameters go up unchanged, so any check on them happens
   * there.
   */
  protected OperationLimitsTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
