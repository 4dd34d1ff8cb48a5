package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the JsonDataSetReaderMessageType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=21130")
public class JsonDataSetReaderMessageTypeNode extends DataSetReaderMessageTypeNode {
  /**
   * Adds nothing to DataSetReaderMessageTypeNode; the parameters go up unchanged, so any check on
   * them happens there.
   */
  protected JsonDataSetReaderMessageTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
