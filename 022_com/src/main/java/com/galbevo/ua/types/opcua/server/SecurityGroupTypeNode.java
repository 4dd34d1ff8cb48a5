package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the SecurityGroupType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15471")
public class SecurityGroupTypeNode extends BaseObjectTypeNode {
  /**
   * Passes the parameters unchanged to BaseObjectTypeNode; the class declares no members of its
   * own.
   */
  protected SecurityGroupTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
