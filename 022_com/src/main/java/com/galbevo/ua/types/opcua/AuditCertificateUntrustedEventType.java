package com.galbevo.ua.types.opcua;

/**
 * What a node of the AuditCertificateUntrustedEventType type offers.
 */
public interface AuditCertificateUntrustedEventType {

}
