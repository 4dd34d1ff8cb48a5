package com.galbevo.ua.types.gds;

import com.galbevo.ua.UaNodeId;

/**
 * NodeId accessors in the GDS namespace.
 */
class GdsMethodNodeIds {
  /**
   * Identifiers here sit in the same namespace as the type and object accessors and do not repeat
   * any of their numbers. The id is built on each call from the current namespace field, not
   * cached.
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

}
