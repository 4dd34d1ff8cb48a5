package com.galbevo.ua.types.opcua;

/**
 * What a node of the EccBrainpoolP384r1ApplicationCertificateType type offers.
 */
public interface EccBrainpoolP384r1ApplicationCertificateType {

}
