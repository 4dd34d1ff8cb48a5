package com.galbevo.ua.types.opcua;

/**
 * What a node of the EccApplicationCertificateType type offers.
 */
public interface EccApplicationCertificateType {

}
