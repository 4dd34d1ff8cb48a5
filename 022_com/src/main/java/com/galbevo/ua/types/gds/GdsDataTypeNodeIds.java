package com.galbevo.ua.types.gds;

import com.galbevo.ua.UaNodeId;

/**
 * Named accessors of the GDS data type ids.
 */
class GdsDataTypeNodeIds {
  /** ApplicationRecordDataType is node 1 of the GDS namespace. */
  static UaNodeId applicationRecordDataType() {
    // Delegates to the root id accessor rather than to a numbered one.
    return GdsRootNodeIds.rootNodeId();
  }
}
