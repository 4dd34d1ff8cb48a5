package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the JsonDataSetWriterMessageType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=21128")
public class JsonDataSetWriterMessageTypeNode extends DataSetWriterMessageTypeNode {
  /**
   * Adds nothing to DataSetWriterMessageTypeNode; the parameters go up unchanged, so any check on
   * them happens there.
   */
  protected JsonDataSetWriterMessageTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
