package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the TrainingConditionClassType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=17220")
public class TrainingConditionClassTypeNode extends BaseConditionClassTypeNode {
  /**
   * Passes the parameters straight to the supertype; this class adds no members of its own.
   */
  protected TrainingConditionClassTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
