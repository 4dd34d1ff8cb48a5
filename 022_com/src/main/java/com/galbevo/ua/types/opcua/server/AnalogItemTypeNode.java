package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AnalogItemType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2368")
public class AnalogItemTypeNode extends BaseAnalogTypeNode {
  /**
   * Adds no members; parameters pass through BaseAnalogTypeNode on to DataItemTypeNode.
   */
  protected AnalogItemTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
