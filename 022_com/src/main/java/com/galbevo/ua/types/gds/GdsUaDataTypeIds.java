/*
 * Holds the single GDS data type node id, built by a factory call.
 */
package com.galbevo.ua.types.gds;

import com.galbevo.ua.UaNodeId;

public interface GdsUaDataTypeIds {
    // DataTypes
    UaNodeId ApplicationRecordDataType = GdsDataTypeNodeIds.applicationRecordDataType();
}
