package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the NonTransparentNetworkRedundancyType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=11945")
public class NonTransparentNetworkRedundancyTypeNode extends NonTransparentRedundancyTypeNode {
  /**
   * Passes the parameters to NonTransparentRedundancyTypeNode unchanged, so it shares every change
   * made there with the Backup class.
   */
  protected NonTransparentNetworkRedundancyTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
