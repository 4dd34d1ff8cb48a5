package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the IrdiDictionaryEntryType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=17598")
public class IrdiDictionaryEntryTypeNode extends DictionaryEntryTypeNode {
  /**
   * Empty pass-through to DictionaryEntryTypeNode; the parameters are neither checked nor changed
   * here.
   */
  protected IrdiDictionaryEntryTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
