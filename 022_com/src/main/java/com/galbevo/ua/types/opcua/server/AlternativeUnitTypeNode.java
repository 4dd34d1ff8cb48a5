package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AlternativeUnitType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=32467")
public class AlternativeUnitTypeNode extends UnitTypeNode {
  /**
   * Adds no members; every behaviour, construction included, is inherited from UnitTypeNode.
   */
  protected AlternativeUnitTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
