package com.galbevo.ua.types.opcua;

/**
 * What a node of the ServerVendorCapabilityType type offers.
 */
public interface ServerVendorCapabilityType {

}
