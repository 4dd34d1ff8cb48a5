package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the UadpDataSetWriterMessageType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=21111")
public class UadpDataSetWriterMessageTypeNode extends DataSetWriterMessageTypeNode {
  /**
   * Forwards the parameters unchanged; all behaviour comes from the writer message supertype.
   */
  protected UadpDataSetWriterMessageTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
