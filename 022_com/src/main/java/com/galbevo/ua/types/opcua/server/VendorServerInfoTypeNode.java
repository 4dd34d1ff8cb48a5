package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the VendorServerInfoType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2033")
public class VendorServerInfoTypeNode extends BaseObjectTypeNode {
  /**
   * Passes the parameters on unchanged; this type adds nothing beyond its type definition id.
   */
  protected VendorServerInfoTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
