package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the NonTransparentBackupRedundancyType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=32411")
public class NonTransparentBackupRedundancyTypeNode extends NonTransparentRedundancyTypeNode {
  /**
   * Passes the parameters to NonTransparentRedundancyTypeNode unchanged, so it shares every change
   * made there with the Network class.
   */
  protected NonTransparentBackupRedundancyTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
