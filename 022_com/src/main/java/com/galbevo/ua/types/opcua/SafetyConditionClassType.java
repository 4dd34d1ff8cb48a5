package com.galbevo.ua.types.opcua;

/**
 * What a node of the SafetyConditionClassType type offers.
 */
public interface SafetyConditionClassType {

}
