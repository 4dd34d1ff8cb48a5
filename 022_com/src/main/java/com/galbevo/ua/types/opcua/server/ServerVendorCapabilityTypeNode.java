package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the ServerVendorCapabilityType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2137")
public class ServerVendorCapabilityTypeNode extends ServerVendorCapabilityTypeNodeBase {
  /**
   * Non-abstract subclass of ServerVendorCapabilityTypeNodeBase; it only forwards the parameters
   * and overrides nothing.
   */
  protected ServerVendorCapabilityTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
