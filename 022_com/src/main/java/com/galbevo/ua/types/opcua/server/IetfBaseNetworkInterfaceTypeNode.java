package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the IetfBaseNetworkInterfaceType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=25221")
public class IetfBaseNetworkInterfaceTypeNode extends BaseObjectTypeNode {
  /**
   * Extends BaseObjectTypeNode, not BaseInterfaceTypeNode like the similarly named interface
   * class; the parameters pass through unchanged.
   */
  protected IetfBaseNetworkInterfaceTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
