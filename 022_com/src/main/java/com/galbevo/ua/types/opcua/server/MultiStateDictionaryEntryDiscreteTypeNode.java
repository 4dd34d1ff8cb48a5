package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the MultiStateDictionaryEntryDiscreteType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=19084")
public class MultiStateDictionaryEntryDiscreteTypeNode extends MultiStateDictionaryEntryDiscreteBaseTypeNode {
  /**
   * Two levels of empty pass-through sit above this class, so all behaviour comes from
   * MultiStateValueDiscreteTypeNode and its own superclasses.
   */
  protected MultiStateDictionaryEntryDiscreteTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
