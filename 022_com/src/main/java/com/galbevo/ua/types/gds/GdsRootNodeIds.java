package com.galbevo.ua.types.gds;

import com.galbevo.ua.UaNodeId;

/**
 * NodeId accessor in the GDS namespace.
 */
class GdsRootNodeIds {
  /**
   * Reads the non-final namespace field on every call, so a reassignment of that field shows up
   * here.
   */
  static UaNodeId rootNodeId() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 1L);
  }

}
