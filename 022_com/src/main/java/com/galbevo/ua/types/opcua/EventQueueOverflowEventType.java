package com.galbevo.ua.types.opcua;

/**
 * What a node of the EventQueueOverflowEventType type offers.
 */
public interface EventQueueOverflowEventType {

}
