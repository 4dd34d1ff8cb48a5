/*
 * Supplies the numeric node ids that the named method accessors in GdsMethodNodeIds resolve to.
 * Each method here passes GdsNamespaceHolder.namespace and one long literal to UaNodeId.numeric
 * and does nothing else. Each backs exactly one named accessor in GdsMethodNodeIds, so changing a
 * literal here changes the id that accessor returns. The class keeps no state, so calls may come
 * in any order and any number of times.
 */
package com.galbevo.ua.types.gds;

import com.galbevo.ua.UaNodeId;

/**
 * NodeId accessors in the GDS namespace.
 */
class GdsTypeNodeIds {
  /**
   * Backs directoryTypeQueryServers: a call yields numeric id 23 in whatever namespace
   * GdsNamespaceHolder holds at that moment.
   */
  static UaNodeId nodeId23() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 23L);
  }

  static UaNodeId nodeId18() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 18L);
  }

  static UaNodeId nodeId188() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 188L);
  }

  static UaNodeId nodeId210() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 210L);
  }

  static UaNodeId nodeId15() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 15L);
  }

  static UaNodeId nodeId21() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 21L);
  }

  static UaNodeId nodeId868() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 868L);
  }

  static UaNodeId nodeId79() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 79L);
  }

  static UaNodeId nodeId529() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 529L);
  }

  static UaNodeId nodeId538() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 538L);
  }

  static UaNodeId nodeId89() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 89L);
  }

  static UaNodeId nodeId522() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 522L);
  }

  static UaNodeId nodeId532() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 532L);
  }

  static UaNodeId nodeId85() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 85L);
  }

  static UaNodeId nodeId541() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 541L);
  }

  /**
   * Backs certificateDirectoryTypeRevokeCertificate; its id, 15003, is far from the others but is
   * built the same way.
   */
  static UaNodeId nodeId15003() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 15003L);
  }

  static UaNodeId nodeId222() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 222L);
  }

  static UaNodeId nodeId543() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 543L);
  }

  static UaNodeId nodeId524() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 524L);
  }

  static UaNodeId nodeId535() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 535L);
  }

  static UaNodeId nodeId369() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 369L);
  }

  static UaNodeId nodeId76() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 76L);
  }

  static UaNodeId nodeId527() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 527L);
  }

  static UaNodeId nodeId197() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 197L);
  }

  /**
   * Backs defaultApplicationGroupTrustListOpen, the lowest of the trust list operations, which
   * span 519 to 543 here.
   */
  static UaNodeId nodeId519() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 519L);
  }

  static UaNodeId nodeId126() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 126L);
  }

  static UaNodeId nodeId196() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 196L);
  }

  static UaNodeId nodeId168() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 168L);
  }

  /**
   * The keyCredentialServiceType names map as StartRequest to 1023, Revoke to 1029 and
   * FinishRequest to 1026, so the order of the methods here does not match the numeric order.
   */
  static UaNodeId nodeId1023() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 1023L);
  }

  static UaNodeId nodeId1029() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 1029L);
  }

  static UaNodeId nodeId1026() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 1026L);
  }

  static UaNodeId nodeId238() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 238L);
  }

  static UaNodeId nodeId1004() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 1004L);
  }

  /**
   * Backs authorizationServiceTypeRequestAccessToken, the last named accessor in GdsMethodNodeIds.
   */
  static UaNodeId nodeId969() {
    return UaNodeId.numeric(GdsNamespaceHolder.namespace, 969L);
  }

}
