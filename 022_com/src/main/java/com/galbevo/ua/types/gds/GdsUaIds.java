package com.galbevo.ua.types.gds;

/**
 * This interface contains the ids of the nodes of the GDS model.
 *
 */
public interface GdsUaIds extends
        GdsUaDataTypeIds,
        GdsUaMethodIds,
        GdsUaObjectIds,
        GdsUaObjectTypeIds,
        GdsUaVariableIds {
}
