package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the UadpWriterGroupMessageType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=21105")
public class UadpWriterGroupMessageTypeNode extends WriterGroupMessageTypeNode {
  /**
   * Only passes the parameters on; the group message behaviour is inherited from the supertype.
   */
  protected UadpWriterGroupMessageTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
