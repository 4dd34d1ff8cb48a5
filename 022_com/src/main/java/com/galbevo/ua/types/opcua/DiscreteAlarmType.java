package com.galbevo.ua.types.opcua;

/**
 * What a node of the DiscreteAlarmType type offers.
 */
public interface DiscreteAlarmType {

}
