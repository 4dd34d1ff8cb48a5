package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the SessionsDiagnosticsSummaryType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2026")
public class SessionsDiagnosticsSummaryTypeNode extends BaseObjectTypeNode {
  /**
   * Extends BaseObjectTypeNode, unlike ServerDiagnosticsSummaryTypeNode, which extends
   * BaseDataVariableTypeNode.
   */
  protected SessionsDiagnosticsSummaryTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
