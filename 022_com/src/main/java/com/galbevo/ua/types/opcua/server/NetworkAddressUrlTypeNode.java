package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the NetworkAddressUrlType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=21147")
public class NetworkAddressUrlTypeNode extends NetworkAddressTypeNode {
  /**
   * Passes the parameters to NetworkAddressTypeNode unchanged, so it behaves exactly as that class
   * does.
   */
  protected NetworkAddressUrlTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
