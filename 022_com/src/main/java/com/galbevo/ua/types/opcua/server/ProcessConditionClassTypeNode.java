package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the ProcessConditionClassType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=11164")
public class ProcessConditionClassTypeNode extends BaseConditionClassTypeNode {
  /**
   * Adds nothing to BaseConditionClassTypeNode, which MaintenanceConditionClassTypeNode also
   * extends, so both share its behaviour.
   */
  protected ProcessConditionClassTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
