package com.galbevo.ua.types.gds.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.types.opcua.server.BaseObjectTypeNode;

/**
 * Node class of the KeyCredentialServiceType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/GDS/;i=1020")
public class KeyCredentialServiceTypeNode extends BaseObjectTypeNode {
  /**
   * Base is BaseObjectTypeNode. Keep i=1020 in step with nodeId1020 in GdsObjectTypeNodeIds.
   */
  protected KeyCredentialServiceTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
