package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the WriterGroupType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=17725")
public class WriterGroupTypeNode extends PubSubGroupTypeNode {
  /**
   * Forwards the parameters unchanged; the group behaviour comes from the pub-sub group supertype.
   */
  protected WriterGroupTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
