package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the NDimensionArrayItemType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=12068")
public class NDimensionArrayItemTypeNode extends ArrayItemTypeNode {
  /**
   * Adds nothing to ArrayItemTypeNode; the parameters go up unchanged, so any check on them
   * happens there.
   */
  protected NDimensionArrayItemTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
