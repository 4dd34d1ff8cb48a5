package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the YArrayItemType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=12029")
public class YArrayItemTypeNode extends ArrayItemTypeNode {
  /**
   * Only forwards the parameters; this type adds nothing beyond its own type definition id.
   */
  protected YArrayItemTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
