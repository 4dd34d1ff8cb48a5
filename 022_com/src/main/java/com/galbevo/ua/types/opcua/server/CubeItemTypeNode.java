package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the CubeItemType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=12057")
public class CubeItemTypeNode extends ArrayItemTypeNode {
  /**
   * Protected, so only subclasses and package classes build it; parameters go to
   * ArrayItemTypeNode.
   */
  protected CubeItemTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
