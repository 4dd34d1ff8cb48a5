package com.galbevo.ua.types.opcua;

/**
 * Definitions for method NodeIds
 */
public interface MethodIds
{
}
