/*
 * Exposes the GDS object nodes as ExpandedNodeId constants. Each one is made by calling
 * asExpandedNodeId on the UaNodeId of the same name, reached through GdsUaIds, so both forms of a
 * node come from one source.
 */
package com.galbevo.ua.types.gds;

import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;

/**
 * Every field is implicitly public static final and is computed once, when this interface is first
 * initialized. If a conversion or factory call fails there, the failure surfaces as an
 * ExceptionInInitializerError.
 */
public interface GdsObjectIds {
    // Objects
    ExpandedNodeId ApplicationRecordDataType_DefaultXml = GdsUaIds.ApplicationRecordDataType_DefaultXml.asExpandedNodeId();
ExpandedNodeId ApplicationRecordDataType_DefaultBinary = GdsUaIds.ApplicationRecordDataType_DefaultBinary.asExpandedNodeId();
ExpandedNodeId ApplicationRecordDataType_DefaultJson = GdsUaIds.ApplicationRecordDataType_DefaultJson.asExpandedNodeId();
ExpandedNodeId DirectoryType_Applications = GdsUaIds.DirectoryType_Applications.asExpandedNodeId();
ExpandedNodeId CertificateDirectoryType_CertificateGroups = GdsUaIds.CertificateDirectoryType_CertificateGroups.asExpandedNodeId();
ExpandedNodeId CertificateDirectoryType_CertificateGroups_DefaultApplicationGroup_TrustList = GdsUaIds.CertificateDirectoryType_CertificateGroups_DefaultApplicationGroup_TrustList.asExpandedNodeId();
ExpandedNodeId CertificateDirectoryType_CertificateGroups_DefaultApplicationGroup = GdsUaIds.CertificateDirectoryType_CertificateGroups_DefaultApplicationGroup.asExpandedNodeId();
ExpandedNodeId KeyCredentialManagementFolderType_ServiceName_Placeholder = GdsUaIds.KeyCredentialManagementFolderType_ServiceName_Placeholder.asExpandedNodeId();
ExpandedNodeId AuthorizationServicesFolderType_ServiceName_Placeholder = GdsUaIds.AuthorizationServicesFolderType_ServiceName_Placeholder.asExpandedNodeId();
}
