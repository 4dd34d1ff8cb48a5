package com.tridium.httpClient.util;

/**
 * HttpConsumable allows a generic way to pass objects to a BIHttpConsumer
 *
 */
public interface HttpConsumable {}
