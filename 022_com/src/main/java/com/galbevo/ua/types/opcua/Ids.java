package com.galbevo.ua.types.opcua;

/**
 * Definitions for OPC UA NodeIds
 */
public interface Ids extends DataTypeIds, MethodIds, ObjectIds,
		ObjectTypeIds, ReferenceTypeIds, VariableIds, VariableTypeIds {
}
