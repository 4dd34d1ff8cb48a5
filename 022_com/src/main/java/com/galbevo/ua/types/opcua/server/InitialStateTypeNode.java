package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the InitialStateType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2309")
public class InitialStateTypeNode extends StateTypeNode {
  /**
   * All behaviour comes from StateTypeNode; this constructor only forwards the parameters and
   * holds no state.
   */
  protected InitialStateTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
