package com.galbevo.ua.types.opcua;

/**
 * What a node of the SessionSecurityDiagnosticsArrayType type offers.
 */
public interface SessionSecurityDiagnosticsArrayType {

}
