package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the TwoStateDiscreteType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2373")
public class TwoStateDiscreteTypeNode extends DiscreteItemTypeNode {
  /**
   * Passes the parameters on unchanged; the discrete item behaviour comes from the supertype.
   */
  protected TwoStateDiscreteTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
