package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the ImageItemType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=12047")
public class ImageItemTypeNode extends ArrayItemTypeNode {
  /**
   * Adds nothing beyond ArrayItemTypeNode, which NDimensionArrayItemTypeNode also extends, so a
   * change there reaches both.
   */
  protected ImageItemTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
