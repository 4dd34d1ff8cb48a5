package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the MultiStateDiscreteType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2376")
public class MultiStateDiscreteTypeNode extends DiscreteItemTypeNode {
  /**
   * Extends DiscreteItemTypeNode directly, a sibling of MultiStateValueDiscreteTypeNode, not its
   * parent; the parameters pass through unchanged.
   */
  protected MultiStateDiscreteTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
