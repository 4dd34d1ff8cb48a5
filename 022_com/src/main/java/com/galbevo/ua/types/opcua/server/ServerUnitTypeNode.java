package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the ServerUnitType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=32447")
public class ServerUnitTypeNode extends UnitTypeNode {
  /**
   * Passes the parameters unchanged to UnitTypeNode; this subtype adds no members.
   */
  protected ServerUnitTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
