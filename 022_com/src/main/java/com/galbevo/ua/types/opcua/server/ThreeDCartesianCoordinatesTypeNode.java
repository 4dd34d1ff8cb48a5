package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the ThreeDCartesianCoordinatesType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=18774")
public class ThreeDCartesianCoordinatesTypeNode extends CartesianCoordinatesTypeNode {
  /**
   * Forwards the parameters unchanged to CartesianCoordinatesTypeNode; this subtype declares no
   * fields or overrides.
   */
  protected ThreeDCartesianCoordinatesTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
