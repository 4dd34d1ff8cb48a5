package com.galbevo.ua.types.opcua;

/**
 * What a node of the EccNistP256ApplicationCertificateType type offers.
 */
public interface EccNistP256ApplicationCertificateType {

}
