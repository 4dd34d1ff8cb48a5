package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the ProgressEventType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=11436")
public class ProgressEventTypeNode extends BaseEventTypeNode {
  /**
   * All behaviour comes from BaseEventTypeNode; this constructor only forwards the parameters and
   * holds no state.
   */
  protected ProgressEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
