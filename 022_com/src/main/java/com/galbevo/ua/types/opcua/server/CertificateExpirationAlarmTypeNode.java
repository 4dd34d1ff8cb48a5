package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the CertificateExpirationAlarmType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=13225")
public class CertificateExpirationAlarmTypeNode extends SystemOffNormalAlarmTypeNode {
  /**
   * Protected, so only subclasses and package classes build it; parameters go straight to
   * SystemOffNormalAlarmTypeNode.
   */
  protected CertificateExpirationAlarmTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
