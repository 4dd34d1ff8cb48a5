/*
 * Holds a response fixed at construction; doGetResponse just returns the stored map, with no
 * lookup.
 */
package com.norderio.analytics.ws;

import com.norderio.analytics.aon.Amap;

import java.util.concurrent.atomic.AtomicReference;

import javax.baja.sys.Context;

class GenericMessage extends ApiMessage {
	public GenericMessage(Amap request, Amap response, Context cx) {
		super(request, cx);
		this.response = new AtomicReference<>(response);
	}
	
	@Override
	protected Amap doGetResponse() {
		return response.get();
	}
}
