package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the BaseInterfaceType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=17602")
public class BaseInterfaceTypeNode extends BaseObjectTypeNode {
  /**
   * The Object node class comes from BaseObjectTypeNode; the parameters are forwarded unchanged.
   */
  protected BaseInterfaceTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
