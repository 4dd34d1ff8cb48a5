package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the PriorityMappingTableType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=25227")
public class PriorityMappingTableTypeNode extends BaseObjectTypeNode {
  /**
   * Only constructor, so any subclass must pass its parameters here; behaviour comes from
   * BaseObjectTypeNode.
   */
  protected PriorityMappingTableTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
