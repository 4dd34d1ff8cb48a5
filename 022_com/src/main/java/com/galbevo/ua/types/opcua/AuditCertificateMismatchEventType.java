package com.galbevo.ua.types.opcua;

/**
 * What a node of the AuditCertificateMismatchEventType type offers.
 */
public interface AuditCertificateMismatchEventType {

}
