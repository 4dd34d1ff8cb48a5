package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the TrustListType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=12522")
public class TrustListTypeNode extends FileTypeNode {
  /**
   * Forwards the parameters; all file behaviour is inherited from the supertype.
   */
  protected TrustListTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
