package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the MaintenanceConditionClassType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=11165")
public class MaintenanceConditionClassTypeNode extends BaseConditionClassTypeNode {
  /**
   * Adds nothing to BaseConditionClassTypeNode, which ProcessConditionClassTypeNode also extends,
   * so both share its behaviour.
   */
  protected MaintenanceConditionClassTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
