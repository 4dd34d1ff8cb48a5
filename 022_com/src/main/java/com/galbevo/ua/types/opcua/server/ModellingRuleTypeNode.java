package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the ModellingRuleType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=77")
public class ModellingRuleTypeNode extends BaseObjectTypeNode {
  /**
   * Empty pass-through to BaseObjectTypeNode; the parameters are neither checked nor changed here.
   */
  protected ModellingRuleTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
