package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the HighlyManagedAlarmConditionClassType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=17219")
public class HighlyManagedAlarmConditionClassTypeNode extends BaseConditionClassTypeNode {
  /**
   * Protected, so only subclasses and package classes build it; parameters go straight to
   * BaseConditionClassTypeNode without change.
   */
  protected HighlyManagedAlarmConditionClassTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
