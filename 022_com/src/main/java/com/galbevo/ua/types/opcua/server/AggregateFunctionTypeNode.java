package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AggregateFunctionType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2340")
public class AggregateFunctionTypeNode extends BaseObjectTypeNode {
  /**
   * Extends BaseObjectTypeNode; the protected constructor limits construction to subclasses and
   * this package.
   */
  protected AggregateFunctionTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
