package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the NetworkAddressType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=21145")
public class NetworkAddressTypeNode extends BaseObjectTypeNode {
  /**
   * Protected because NetworkAddressUrlTypeNode calls it through super; behaviour comes from
   * BaseObjectTypeNode.
   */
  protected NetworkAddressTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
