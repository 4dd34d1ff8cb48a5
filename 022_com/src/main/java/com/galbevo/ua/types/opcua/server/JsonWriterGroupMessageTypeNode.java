package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the JsonWriterGroupMessageType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=21126")
public class JsonWriterGroupMessageTypeNode extends WriterGroupMessageTypeNode {
  /**
   * Adds nothing to WriterGroupMessageTypeNode; the parameters go up unchanged, so any check on
   * them happens there.
   */
  protected JsonWriterGroupMessageTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
