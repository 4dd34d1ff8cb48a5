package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the SyntaxReferenceEntryType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=32439")
public class SyntaxReferenceEntryTypeNode extends DictionaryEntryTypeNode {
  /**
   * Forwards the parameters unchanged to DictionaryEntryTypeNode; this subtype declares no fields
   * or overrides.
   */
  protected SyntaxReferenceEntryTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
