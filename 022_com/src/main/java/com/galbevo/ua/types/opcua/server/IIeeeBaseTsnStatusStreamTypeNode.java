package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the IIeeeBaseTsnStatusStreamType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=24183")
public class IIeeeBaseTsnStatusStreamTypeNode extends BaseInterfaceTypeNode {
  /**
   * Protected, so only subclasses and package classes build it; parameters go straight to
   * BaseInterfaceTypeNode unchanged.
   */
  protected IIeeeBaseTsnStatusStreamTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
