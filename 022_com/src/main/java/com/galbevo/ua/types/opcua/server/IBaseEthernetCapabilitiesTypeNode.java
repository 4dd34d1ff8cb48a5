package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the IBaseEthernetCapabilitiesType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=24167")
public class IBaseEthernetCapabilitiesTypeNode extends BaseInterfaceTypeNode {
  /**
   * Protected, so only subclasses and package classes build it; parameters go straight to
   * BaseInterfaceTypeNode unchanged.
   */
  protected IBaseEthernetCapabilitiesTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
