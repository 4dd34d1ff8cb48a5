package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the UserManagementType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=24264")
public class UserManagementTypeNode extends BaseObjectTypeNode {
  /**
   * Passes the parameters straight on; this class adds no members of its own.
   */
  protected UserManagementTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
