package com.galbevo.ua.types.opcua;

/**
 * Definitions for variable NodeIds
 */
public interface VariableIds
{
}
