package com.galbevo.ua.types.gds;

/**
 * What a node of the KeyCredentialDeliveredAuditEventType type offers.
 */
public interface KeyCredentialDeliveredAuditEventType {

}
