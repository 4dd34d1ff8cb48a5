/*
 * Creates a NodeId from an int identifier, passing zero as first argument.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.stack.builtintypes.NodeId;

class NumericNodeIds {
  public static NodeId numericNodeId(int identifier) {
    return new NodeId(0, identifier);
  }
}
