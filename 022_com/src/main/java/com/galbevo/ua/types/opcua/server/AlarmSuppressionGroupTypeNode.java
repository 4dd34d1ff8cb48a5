package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AlarmSuppressionGroupType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=32064")
public class AlarmSuppressionGroupTypeNode extends AlarmGroupTypeNode {
  /**
   * Also an AlarmGroupTypeNode; parameters pass through it unchanged to FolderTypeNode.
   */
  protected AlarmSuppressionGroupTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
