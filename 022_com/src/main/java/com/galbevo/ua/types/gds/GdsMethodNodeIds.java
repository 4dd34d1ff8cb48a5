/*
 * Hands out node ids for methods in the GDS namespace. Each numeric accessor passes the namespace
 * shared through GdsNamespaceHolder and a fixed long to UaNodeId.numeric. The named accessors in
 * the second half carry no numbers of their own: each delegates to a numeric accessor in
 * GdsTypeNodeIds, so changing the id behind a method name means editing that class, not this one.
 * All members are static and package-private, keep no state, and can be called in any order.
 */
package com.galbevo.ua.types.gds;

import com.galbevo.ua.UaNodeId;

/**
 * NodeId accessors in the GDS namespace.
 */
class GdsMethodNodeIds {
  /**
   * Each numeric accessor reads GdsNamespaceHolder.namespace at call time, so it builds its id in
   * whatever namespace that field holds then; the long literal is the whole numeric part, so this
   * one yields 13.
   */
  static UaNodeId nodeId13() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 13L);
  }

  static UaNodeId nodeId26() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 26L);
  }

  static UaNodeId nodeId63() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 63L);
  }

  static UaNodeId nodeId91() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 91L);
  }

  static UaNodeId nodeId109() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 109L);
  }

  static UaNodeId nodeId55() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 55L);
  }

  /**
   * The literals are neither sequential nor sorted; 1020, 1039 and 1057 sit beside 55 and 109, so
   * find an id by its literal, not by its position.
   */
  static UaNodeId nodeId1020() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 1020L);
  }

  static UaNodeId nodeId1039() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 1039L);
  }

  static UaNodeId nodeId1057() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 1057L);
  }

  static UaNodeId nodeId1075() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 1075L);
  }

  static UaNodeId nodeId233() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 233L);
  }

  static UaNodeId nodeId966() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 966L);
  }

  static UaNodeId nodeId975() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 975L);
  }

  // Named accessors, as the id interfaces call them.
  static UaNodeId directoryTypeQueryServers() {
    // Worked case: directoryTypeQueryServers calls GdsTypeNodeIds.nodeId23, which passes 23L and
    // the GDS namespace to UaNodeId.numeric, so the caller gets numeric id 23 from that class.
    return GdsTypeNodeIds.nodeId23();
  }

  static UaNodeId directoryTypeRegisterApplication() {
    return GdsTypeNodeIds.nodeId18();
  }

  static UaNodeId directoryTypeUpdateApplication() {
    return GdsTypeNodeIds.nodeId188();
  }

  static UaNodeId directoryTypeGetApplication() {
    return GdsTypeNodeIds.nodeId210();
  }

  static UaNodeId directoryTypeFindApplications() {
    return GdsTypeNodeIds.nodeId15();
  }

  static UaNodeId directoryTypeUnregisterApplication() {
    return GdsTypeNodeIds.nodeId21();
  }

  static UaNodeId directoryTypeQueryApplications() {
    return GdsTypeNodeIds.nodeId868();
  }

  /**
   * The name gives no hint of the number: the certificateDirectoryType accessors go to 79, 89, 85,
   * 15003, 222, 369, 76, 197 and 126 in GdsTypeNodeIds.
   */
  static UaNodeId certificateDirectoryTypeStartSigningRequest() {
    return GdsTypeNodeIds.nodeId79();
  }

  /**
   * The defaultApplicationGroupTrustList accessors resolve to ten distinct ids between 519 and 543
   * in GdsTypeNodeIds, so two names with the same prefix never share an id.
   */
  static UaNodeId defaultApplicationGroupTrustListGetPosition() {
    return GdsTypeNodeIds.nodeId529();
  }

  static UaNodeId defaultApplicationGroupTrustListCloseAndUpdate() {
    return GdsTypeNodeIds.nodeId538();
  }

  static UaNodeId certificateDirectoryTypeGetCertificates() {
    return GdsTypeNodeIds.nodeId89();
  }

  static UaNodeId defaultApplicationGroupTrustListClose() {
    return GdsTypeNodeIds.nodeId522();
  }

  static UaNodeId defaultApplicationGroupTrustListSetPosition() {
    return GdsTypeNodeIds.nodeId532();
  }

  static UaNodeId certificateDirectoryTypeFinishRequest() {
    return GdsTypeNodeIds.nodeId85();
  }

  static UaNodeId defaultApplicationGroupTrustListAddCertificate() {
    return GdsTypeNodeIds.nodeId541();
  }

  static UaNodeId certificateDirectoryTypeRevokeCertificate() {
    return GdsTypeNodeIds.nodeId15003();
  }

  static UaNodeId certificateDirectoryTypeGetCertificateStatus() {
    return GdsTypeNodeIds.nodeId222();
  }

  static UaNodeId defaultApplicationGroupTrustListRemoveCertificate() {
    return GdsTypeNodeIds.nodeId543();
  }

  static UaNodeId defaultApplicationGroupTrustListRead() {
    return GdsTypeNodeIds.nodeId524();
  }

  static UaNodeId defaultApplicationGroupTrustListOpenWithMasks() {
    return GdsTypeNodeIds.nodeId535();
  }

  static UaNodeId certificateDirectoryTypeGetCertificateGroups() {
    return GdsTypeNodeIds.nodeId369();
  }

  static UaNodeId certificateDirectoryTypeStartNewKeyPairRequest() {
    return GdsTypeNodeIds.nodeId76();
  }

  static UaNodeId defaultApplicationGroupTrustListWrite() {
    return GdsTypeNodeIds.nodeId527();
  }

  static UaNodeId certificateDirectoryTypeGetTrustList() {
    return GdsTypeNodeIds.nodeId197();
  }

  static UaNodeId defaultApplicationGroupTrustListOpen() {
    return GdsTypeNodeIds.nodeId519();
  }

  static UaNodeId certificateDirectoryTypeCheckRevocationStatus() {
    return GdsTypeNodeIds.nodeId126();
  }

  /**
   * The keyCredentialManagementFolderTypeService accessors use 196 and 168, while the
   * keyCredentialServiceType accessors use 1026, 1023 and 1029, so they are not interchangeable
   * even where the operation name matches.
   */
  static UaNodeId keyCredentialManagementFolderTypeServiceFinishRequest() {
    return GdsTypeNodeIds.nodeId196();
  }

  static UaNodeId keyCredentialManagementFolderTypeServiceStartRequest() {
    return GdsTypeNodeIds.nodeId168();
  }

  static UaNodeId keyCredentialServiceTypeStartRequest() {
    return GdsTypeNodeIds.nodeId1023();
  }

  static UaNodeId keyCredentialServiceTypeRevoke() {
    return GdsTypeNodeIds.nodeId1029();
  }

  static UaNodeId keyCredentialServiceTypeFinishRequest() {
    return GdsTypeNodeIds.nodeId1026();
  }

  /**
   * Likewise GetServiceDescription has two ids: 238 for the folder-type service here and 1004 for
   * authorizationServiceType below.
   */
  static UaNodeId authorizationServicesFolderTypeServiceGetServiceDescription() {
    return GdsTypeNodeIds.nodeId238();
  }

  static UaNodeId authorizationServiceTypeGetServiceDescription() {
    return GdsTypeNodeIds.nodeId1004();
  }

  static UaNodeId authorizationServiceTypeRequestAccessToken() {
    return GdsTypeNodeIds.nodeId969();
  }
}
