/*
 * Gives node ids in the GDS namespace for objects, in two layers. The numeric accessors pair
 * GdsNamespaceHolder.namespace with a fixed long. Each named accessor then calls one numeric
 * accessor in this same class. So a rename leaves the ids intact, and an id changes only in its
 * numeric accessor.
 */
package com.galbevo.ua.types.gds;

import com.galbevo.ua.UaNodeId;

/**
 * NodeId accessors in the GDS namespace.
 */
class GdsObjectNodeIds {
  /**
   * Example: applicationRecordDataTypeDefaultXml calls this one and yields numeric id 127 in the
   * GDS namespace; the Binary and Json variants go to 134 and 8001.
   */
  static UaNodeId nodeId127() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 127L);
  }

  static UaNodeId nodeId134() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 134L);
  }

  static UaNodeId nodeId8001() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 8001L);
  }

  static UaNodeId nodeId14() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 14L);
  }

  static UaNodeId nodeId511() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 511L);
  }

  static UaNodeId nodeId513() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 513L);
  }

  static UaNodeId nodeId512() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 512L);
  }

  static UaNodeId nodeId61() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 61L);
  }

  static UaNodeId nodeId234() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 234L);
  }

  // Named accessors, as the id interfaces call them.
  static UaNodeId applicationRecordDataTypeDefaultXml() {
    return nodeId127();
  }

  static UaNodeId applicationRecordDataTypeDefaultBinary() {
    return nodeId134();
  }

  static UaNodeId applicationRecordDataTypeDefaultJson() {
    return nodeId8001();
  }

  static UaNodeId directoryTypeApplications() {
    return nodeId14();
  }

  static UaNodeId certificateDirectoryTypeCertificateGroups() {
    return nodeId511();
  }

  /**
   * The trust list maps to 513 and its group to 512, one below it, so the order of these two named
   * accessors does not follow their ids.
   */
  static UaNodeId defaultApplicationGroupTrustList() {
    return nodeId513();
  }

  static UaNodeId defaultApplicationGroup() {
    return nodeId512();
  }

  static UaNodeId keyCredentialManagementFolderTypeService() {
    return nodeId61();
  }

  static UaNodeId authorizationServicesFolderTypeService() {
    return nodeId234();
  }
}
