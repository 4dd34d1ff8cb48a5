package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the IIeeeTsnMacAddressType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=24199")
public class IIeeeTsnMacAddressTypeNode extends BaseInterfaceTypeNode {
  /**
   * Protected, so only subclasses and code in this package can create it; all behaviour comes from
   * BaseInterfaceTypeNode.
   */
  protected IIeeeTsnMacAddressTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
