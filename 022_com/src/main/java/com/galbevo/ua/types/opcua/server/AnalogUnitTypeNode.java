package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AnalogUnitType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=17497")
public class AnalogUnitTypeNode extends BaseAnalogTypeNode {
  /**
   * A sibling of AnalogItemTypeNode under BaseAnalogTypeNode; parameters are forwarded unchanged.
   */
  protected AnalogUnitTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
