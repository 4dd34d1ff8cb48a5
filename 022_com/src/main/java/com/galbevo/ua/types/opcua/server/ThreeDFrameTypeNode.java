package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the ThreeDFrameType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=18791")
public class ThreeDFrameTypeNode extends FrameTypeNode {
  /**
   * Forwards the parameters unchanged to FrameTypeNode; this subtype declares no members of its
   * own.
   */
  protected ThreeDFrameTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
