package com.galbevo.ua.types.opcua;

/**
 * What a node of the AuditCertificateInvalidEventType type offers.
 */
public interface AuditCertificateInvalidEventType {

}
