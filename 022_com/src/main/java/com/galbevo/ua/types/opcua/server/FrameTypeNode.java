package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the FrameType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=18786")
public class FrameTypeNode extends BaseDataVariableTypeNode {
  /**
   * Protected, so only subclasses and package classes build it; parameters go to
   * BaseDataVariableTypeNode.
   */
  protected FrameTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
