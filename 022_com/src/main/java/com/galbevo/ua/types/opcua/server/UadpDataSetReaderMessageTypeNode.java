package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the UadpDataSetReaderMessageType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=21116")
public class UadpDataSetReaderMessageTypeNode extends DataSetReaderMessageTypeNode {
  /**
   * Passes the parameters straight on; this class adds no members beyond its type definition id.
   */
  protected UadpDataSetReaderMessageTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
