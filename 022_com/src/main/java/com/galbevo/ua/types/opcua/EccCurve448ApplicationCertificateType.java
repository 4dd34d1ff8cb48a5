package com.galbevo.ua.types.opcua;

/**
 * What a node of the EccCurve448ApplicationCertificateType type offers.
 */
public interface EccCurve448ApplicationCertificateType {

}
