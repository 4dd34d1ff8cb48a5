/*
 * Receives a decoded single-point or multi-point write request with its service id and context.
 */
package com.tridium.nc.devices;

import javax.baja.sys.Context;

public interface CloudWriteHandler {
    void handleWriteAndReponse(CloudDecodeMsg request, String serviceId, Context cx);
    void handleMultiWriteAndReponse(CloudDecodeMsg request, String serviceId, Context cx);
}
