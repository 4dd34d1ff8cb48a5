package com.galbevo.ua.types.opcua;

/**
 * What a node of the SamplingIntervalDiagnosticsArrayType type offers.
 */
public interface SamplingIntervalDiagnosticsArrayType {

}
