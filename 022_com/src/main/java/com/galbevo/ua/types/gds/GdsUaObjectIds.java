/*
 * Defines the GDS object node ids as UaNodeId constants, each set once by a GdsObjectNodeIds
 * factory call. GdsObjectIds reads them through GdsUaIds to build their ExpandedNodeId forms.
 */
package com.galbevo.ua.types.gds;

import com.galbevo.ua.UaNodeId;

public interface GdsUaObjectIds {
    // Objects
    UaNodeId ApplicationRecordDataType_DefaultXml = GdsObjectNodeIds.applicationRecordDataTypeDefaultXml();
UaNodeId ApplicationRecordDataType_DefaultBinary = GdsObjectNodeIds.applicationRecordDataTypeDefaultBinary();
UaNodeId ApplicationRecordDataType_DefaultJson = GdsObjectNodeIds.applicationRecordDataTypeDefaultJson();
UaNodeId DirectoryType_Applications = GdsObjectNodeIds.directoryTypeApplications();
UaNodeId CertificateDirectoryType_CertificateGroups = GdsObjectNodeIds.certificateDirectoryTypeCertificateGroups();
/**
 * Field names follow the full node path while the factory names are shortened, so match a field to
 * its source by the call rather than the name.
 */
UaNodeId CertificateDirectoryType_CertificateGroups_DefaultApplicationGroup_TrustList = GdsObjectNodeIds.defaultApplicationGroupTrustList();
UaNodeId CertificateDirectoryType_CertificateGroups_DefaultApplicationGroup = GdsObjectNodeIds.defaultApplicationGroup();
UaNodeId KeyCredentialManagementFolderType_ServiceName_Placeholder = GdsObjectNodeIds.keyCredentialManagementFolderTypeService();
UaNodeId AuthorizationServicesFolderType_ServiceName_Placeholder = GdsObjectNodeIds.authorizationServicesFolderTypeService();
}
