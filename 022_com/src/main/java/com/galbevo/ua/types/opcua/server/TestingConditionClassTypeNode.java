package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the TestingConditionClassType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=17221")
public class TestingConditionClassTypeNode extends BaseConditionClassTypeNode {
  /**
   * Forwards the parameters unchanged to BaseConditionClassTypeNode; this condition class subtype
   * declares no members.
   */
  protected TestingConditionClassTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
