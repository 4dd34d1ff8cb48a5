package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the RoleType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15620")
public class RoleTypeNode extends BaseObjectTypeNode {
  /**
   * Passes the parameters straight to BaseObjectTypeNode; this class declares nothing else.
   */
  protected RoleTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
