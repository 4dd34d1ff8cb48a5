package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the MultiStateValueDiscreteType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=11238")
public class MultiStateValueDiscreteTypeNode extends DiscreteItemTypeNode {
  /**
   * Protected because MultiStateDictionaryEntryDiscreteBaseTypeNode calls it through super;
   * behaviour comes from DiscreteItemTypeNode.
   */
  protected MultiStateValueDiscreteTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
