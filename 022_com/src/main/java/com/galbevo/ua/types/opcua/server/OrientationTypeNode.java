package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the OrientationType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=18779")
public class OrientationTypeNode extends BaseDataVariableTypeNode {
  /**
   * A variable type node: all behaviour comes from BaseDataVariableTypeNode; the parameters are
   * forwarded unchanged.
   */
  protected OrientationTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
