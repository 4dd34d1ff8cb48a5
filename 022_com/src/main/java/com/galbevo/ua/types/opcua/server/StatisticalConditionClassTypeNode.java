package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the StatisticalConditionClassType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=18665")
public class StatisticalConditionClassTypeNode extends BaseConditionClassTypeNode {
  /**
   * Forwards the parameters to BaseConditionClassTypeNode, the parent shared by the other
   * condition class nodes here.
   */
  protected StatisticalConditionClassTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
