package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the IIeeeBaseTsnStreamType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=24173")
public class IIeeeBaseTsnStreamTypeNode extends BaseInterfaceTypeNode {
  /**
   * Adds no state or behaviour of its own; everything comes from BaseInterfaceTypeNode, with the
   * parameters passed on unchanged.
   */
  protected IIeeeBaseTsnStreamTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
