package com.galbevo.ua.types.opcua;

/**
 * What a node of the ExclusiveLevelAlarmType type offers.
 */
public interface ExclusiveLevelAlarmType {

}
