package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the BaseConditionClassType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=11163")
public class BaseConditionClassTypeNode extends BaseObjectTypeNode {
  /**
   * Parameters pass unchanged; BaseObjectTypeNode fixes the node class to Object.
   */
  protected BaseConditionClassTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
