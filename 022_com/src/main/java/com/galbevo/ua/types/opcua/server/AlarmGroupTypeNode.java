package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AlarmGroupType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=16405")
public class AlarmGroupTypeNode extends FolderTypeNode {
  /**
   * Protected, so only subclasses and this package build it; parameters go to FolderTypeNode.
   */
  protected AlarmGroupTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
