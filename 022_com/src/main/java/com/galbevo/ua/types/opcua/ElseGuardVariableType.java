package com.galbevo.ua.types.opcua;

/**
 * What a node of the ElseGuardVariableType type offers.
 */
public interface ElseGuardVariableType {

}
