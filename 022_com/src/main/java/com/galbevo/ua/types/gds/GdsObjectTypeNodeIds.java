package com.galbevo.ua.types.gds;

import com.galbevo.ua.UaNodeId;

/**
 * Named accessors of the GDS object type ids; the numbered accessors are in GdsMethodNodeIds.
 */
class GdsObjectTypeNodeIds {
  /**
   * The number in each delegate's name equals the i= value in the TypeDefinitionId of that type's
   * node class. For example, nodeId63 goes with CertificateDirectoryTypeNode's i=63. Change both
   * together.
   */
  static UaNodeId directoryType() {
    return GdsMethodNodeIds.nodeId13();
  }

  static UaNodeId applicationRegistrationChangedAuditEventType() {
    return GdsMethodNodeIds.nodeId26();
  }

  static UaNodeId certificateDirectoryType() {
    return GdsMethodNodeIds.nodeId63();
  }

  static UaNodeId certificateRequestedAuditEventType() {
    return GdsMethodNodeIds.nodeId91();
  }

  static UaNodeId certificateDeliveredAuditEventType() {
    return GdsMethodNodeIds.nodeId109();
  }

  static UaNodeId keyCredentialManagementFolderType() {
    return GdsMethodNodeIds.nodeId55();
  }

  static UaNodeId keyCredentialServiceType() {
    return GdsMethodNodeIds.nodeId1020();
  }

  static UaNodeId keyCredentialRequestedAuditEventType() {
    return GdsMethodNodeIds.nodeId1039();
  }

  static UaNodeId keyCredentialDeliveredAuditEventType() {
    return GdsMethodNodeIds.nodeId1057();
  }

  static UaNodeId keyCredentialRevokedAuditEventType() {
    return GdsMethodNodeIds.nodeId1075();
  }

  static UaNodeId authorizationServicesFolderType() {
    return GdsMethodNodeIds.nodeId233();
  }

  static UaNodeId authorizationServiceType() {
    return GdsMethodNodeIds.nodeId966();
  }

  static UaNodeId accessTokenIssuedAuditEventType() {
    return GdsMethodNodeIds.nodeId975();
  }
}
