package com.galbevo.ua.types.opcua;

/**
 * What a node of the AuditCertificateRevokedEventType type offers.
 */
public interface AuditCertificateRevokedEventType {

}
