package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the XYArrayItemType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=12038")
public class XYArrayItemTypeNode extends ArrayItemTypeNode {
  /**
   * Passes the parameters on; the array item behaviour is inherited unchanged from the supertype.
   */
  protected XYArrayItemTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
