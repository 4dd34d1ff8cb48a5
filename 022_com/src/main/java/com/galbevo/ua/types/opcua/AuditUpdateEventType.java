package com.galbevo.ua.types.opcua;

/**
 * What a node of the AuditUpdateEventType type offers.
 */
public interface AuditUpdateEventType {

}
