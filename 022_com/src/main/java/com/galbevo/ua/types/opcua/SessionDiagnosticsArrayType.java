package com.galbevo.ua.types.opcua;

/**
 * What a node of the SessionDiagnosticsArrayType type offers.
 */
public interface SessionDiagnosticsArrayType {

}
