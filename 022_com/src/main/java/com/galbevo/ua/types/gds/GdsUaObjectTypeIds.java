/*
 * Defines the thirteen GDS object type node ids as UaNodeId constants, each set by one
 * GdsObjectTypeNodeIds factory call when the interface initializes. GdsObjectTypeIds converts
 * every one to an ExpandedNodeId under the same name.
 */
package com.galbevo.ua.types.gds;

import com.galbevo.ua.UaNodeId;

/**
 * GdsObjectTypeIds looks these fields up by name through GdsUaIds, so a rename must be made in
 * both interfaces or that file stops compiling.
 */
public interface GdsUaObjectTypeIds {
    // ObjectTypes
    UaNodeId DirectoryType = GdsObjectTypeNodeIds.directoryType();
UaNodeId ApplicationRegistrationChangedAuditEventType = GdsObjectTypeNodeIds.applicationRegistrationChangedAuditEventType();
UaNodeId CertificateDirectoryType = GdsObjectTypeNodeIds.certificateDirectoryType();
UaNodeId CertificateRequestedAuditEventType = GdsObjectTypeNodeIds.certificateRequestedAuditEventType();
UaNodeId CertificateDeliveredAuditEventType = GdsObjectTypeNodeIds.certificateDeliveredAuditEventType();
UaNodeId KeyCredentialManagementFolderType = GdsObjectTypeNodeIds.keyCredentialManagementFolderType();
UaNodeId KeyCredentialServiceType = GdsObjectTypeNodeIds.keyCredentialServiceType();
UaNodeId KeyCredentialRequestedAuditEventType = GdsObjectTypeNodeIds.keyCredentialRequestedAuditEventType();
UaNodeId KeyCredentialDeliveredAuditEventType = GdsObjectTypeNodeIds.keyCredentialDeliveredAuditEventType();
UaNodeId KeyCredentialRevokedAuditEventType = GdsObjectTypeNodeIds.keyCredentialRevokedAuditEventType();
UaNodeId AuthorizationServicesFolderType = GdsObjectTypeNodeIds.authorizationServicesFolderType();
UaNodeId AuthorizationServiceType = GdsObjectTypeNodeIds.authorizationServiceType();
UaNodeId AccessTokenIssuedAuditEventType = GdsObjectTypeNodeIds.accessTokenIssuedAuditEventType();
}
