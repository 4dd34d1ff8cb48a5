package com.galbevo.ua.types.gds.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.types.opcua.server.BaseObjectTypeNode;

/**
 * Node class of the AuthorizationServiceType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/GDS/;i=966")
public class AuthorizationServiceTypeNode extends BaseObjectTypeNode {
  /**
   * Base is BaseObjectTypeNode. Keep i=966 in step with nodeId966 in GdsObjectTypeNodeIds.
   */
  protected AuthorizationServiceTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
