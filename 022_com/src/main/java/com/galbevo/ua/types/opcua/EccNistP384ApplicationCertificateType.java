package com.galbevo.ua.types.opcua;

/**
 * What a node of the EccNistP384ApplicationCertificateType type offers.
 */
public interface EccNistP384ApplicationCertificateType {

}
