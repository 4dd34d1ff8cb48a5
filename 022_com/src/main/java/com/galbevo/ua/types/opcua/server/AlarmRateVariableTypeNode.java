package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AlarmRateVariableType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=17277")
public class AlarmRateVariableTypeNode extends BaseDataVariableTypeNode {
  /**
   * Parameters pass unchanged; the Variable node class and the cached Value come from
   * BaseVariableTypeNode.
   */
  protected AlarmRateVariableTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
