/*
 * Exposes the GDS object type nodes, audit event types among them, as ExpandedNodeId constants.
 * Each of the thirteen fields converts the same-named UaNodeId from GdsUaIds, which comes in turn
 * from a GdsObjectTypeNodeIds factory.
 */
package com.galbevo.ua.types.gds;

import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;

/**
 * The right-hand sides are method calls, so these are not compile-time constants; their values are
 * fixed when the interface initializes. Adding a type here needs a matching field in
 * GdsUaObjectTypeIds first.
 */
public interface GdsObjectTypeIds {
    // ObjectTypes
    ExpandedNodeId DirectoryType = GdsUaIds.DirectoryType.asExpandedNodeId();
ExpandedNodeId ApplicationRegistrationChangedAuditEventType = GdsUaIds.ApplicationRegistrationChangedAuditEventType.asExpandedNodeId();
ExpandedNodeId CertificateDirectoryType = GdsUaIds.CertificateDirectoryType.asExpandedNodeId();
ExpandedNodeId CertificateRequestedAuditEventType = GdsUaIds.CertificateRequestedAuditEventType.asExpandedNodeId();
ExpandedNodeId CertificateDeliveredAuditEventType = GdsUaIds.CertificateDeliveredAuditEventType.asExpandedNodeId();
ExpandedNodeId KeyCredentialManagementFolderType = GdsUaIds.KeyCredentialManagementFolderType.asExpandedNodeId();
ExpandedNodeId KeyCredentialServiceType = GdsUaIds.KeyCredentialServiceType.asExpandedNodeId();
ExpandedNodeId KeyCredentialRequestedAuditEventType = GdsUaIds.KeyCredentialRequestedAuditEventType.asExpandedNodeId();
ExpandedNodeId KeyCredentialDeliveredAuditEventType = GdsUaIds.KeyCredentialDeliveredAuditEventType.asExpandedNodeId();
ExpandedNodeId KeyCredentialRevokedAuditEventType = GdsUaIds.KeyCredentialRevokedAuditEventType.asExpandedNodeId();
ExpandedNodeId AuthorizationServicesFolderType = GdsUaIds.AuthorizationServicesFolderType.asExpandedNodeId();
ExpandedNodeId AuthorizationServiceType = GdsUaIds.AuthorizationServiceType.asExpandedNodeId();
ExpandedNodeId AccessTokenIssuedAuditEventType = GdsUaIds.AccessTokenIssuedAuditEventType.asExpandedNodeId();
}
