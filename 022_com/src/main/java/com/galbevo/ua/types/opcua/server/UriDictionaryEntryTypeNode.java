package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the UriDictionaryEntryType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=17600")
public class UriDictionaryEntryTypeNode extends DictionaryEntryTypeNode {
  /**
   * Passes the parameters on unchanged; the dictionary entry behaviour comes from the supertype.
   */
  protected UriDictionaryEntryTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
