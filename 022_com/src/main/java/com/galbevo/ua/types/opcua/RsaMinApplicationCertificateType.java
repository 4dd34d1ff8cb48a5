package com.galbevo.ua.types.opcua;

/**
 * What a node of the RsaMinApplicationCertificateType type offers.
 */
public interface RsaMinApplicationCertificateType {

}
