/*
 * Holds the GDS namespace, built once from its URI when the class loads, that the node id
 * accessors pass to UaNodeId.numeric.
 */
package com.galbevo.ua.types.gds;

import com.galbevo.ua.UaNamespace;

/**
 * The GDS namespace.
 */
class GdsNamespaceHolder {
  static UaNamespace namespace = UaNamespace.from("http://opcfoundation.org/UA/GDS/");
}
