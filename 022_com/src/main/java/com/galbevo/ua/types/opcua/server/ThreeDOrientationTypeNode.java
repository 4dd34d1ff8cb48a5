package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the ThreeDOrientationType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=18781")
public class ThreeDOrientationTypeNode extends OrientationTypeNode {
  /**
   * Forwards the parameters unchanged to OrientationTypeNode; this subtype declares no members of
   * its own.
   */
  protected ThreeDOrientationTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
