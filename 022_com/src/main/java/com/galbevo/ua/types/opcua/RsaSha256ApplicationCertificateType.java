package com.galbevo.ua.types.opcua;

/**
 * What a node of the RsaSha256ApplicationCertificateType type offers.
 */
public interface RsaSha256ApplicationCertificateType {

}
