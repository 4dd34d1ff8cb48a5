package com.galbevo.ua.types.opcua;

/**
 * What a node of the DeviceFailureEventType type offers.
 */
public interface DeviceFailureEventType {

}
