package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the UnitType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=32442")
public class UnitTypeNode extends BaseObjectTypeNode {
  /**
   * Forwards the parameters; this type adds nothing beyond its own type definition id.
   */
  protected UnitTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
