package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the IPriorityMappingEntryType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=24205")
public class IPriorityMappingEntryTypeNode extends BaseInterfaceTypeNode {
  /**
   * Empty pass-through to BaseInterfaceTypeNode, so changing that class changes this node type as
   * well.
   */
  protected IPriorityMappingEntryTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
