package com.galbevo.ua.types.opcua;

/**
 * What a node of the AuditCertificateExpiredEventType type offers.
 */
public interface AuditCertificateExpiredEventType {

}
