package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AnalogUnitRangeType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=17570")
public class AnalogUnitRangeTypeNode extends AnalogItemTypeNode {
  /**
   * The chain is AnalogItemTypeNode, BaseAnalogTypeNode, DataItemTypeNode; parameters pass through
   * unchanged.
   */
  protected AnalogUnitRangeTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
