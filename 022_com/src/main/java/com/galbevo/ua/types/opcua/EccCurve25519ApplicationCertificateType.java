package com.galbevo.ua.types.opcua;

/**
 * What a node of the EccCurve25519ApplicationCertificateType type offers.
 */
public interface EccCurve25519ApplicationCertificateType {

}
