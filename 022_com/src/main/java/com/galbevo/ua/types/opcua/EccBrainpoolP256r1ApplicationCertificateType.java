package com.galbevo.ua.types.opcua;

/**
 * What a node of the EccBrainpoolP256r1ApplicationCertificateType type offers.
 */
public interface EccBrainpoolP256r1ApplicationCertificateType {

}
