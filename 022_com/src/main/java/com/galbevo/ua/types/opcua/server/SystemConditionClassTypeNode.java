package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the SystemConditionClassType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=11166")
public class SystemConditionClassTypeNode extends BaseConditionClassTypeNode {
  /**
   * Forwards the parameters unchanged to BaseConditionClassTypeNode; this subtype declares no
   * members.
   */
  protected SystemConditionClassTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
