package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the MultiStateDictionaryEntryDiscreteBaseType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=19077")
public class MultiStateDictionaryEntryDiscreteBaseTypeNode extends MultiStateValueDiscreteTypeNode {
  /**
   * Protected because MultiStateDictionaryEntryDiscreteTypeNode calls it through super; behaviour
   * comes from MultiStateValueDiscreteTypeNode.
   */
  protected MultiStateDictionaryEntryDiscreteBaseTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
