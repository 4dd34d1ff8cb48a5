package com.galbevo.ua.types.opcua;

/**
 * What a node of the DiscreteItemType type offers.
 */
public interface DiscreteItemType {

}
