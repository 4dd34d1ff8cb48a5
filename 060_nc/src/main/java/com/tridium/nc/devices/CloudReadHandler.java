/*
 * Receives a decoded single-point or multi-point read request with its service id and context.
 */
package com.tridium.nc.devices;

import javax.baja.sys.Context;

public interface CloudReadHandler {
    void handleResponse(CloudDecodeMsg request, String serviceId, Context cx);
    void handleMultiResponse(CloudDecodeMsg request, String serviceId, Context cx);
}
