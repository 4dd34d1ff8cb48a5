/*
 * Resolves the required "node" path for reading and writes its Encoder.encodeNode details into the
 * request map, which is then returned as the response.
 */
package com.norderio.analytics.ws;

import com.norderio.analytics.aon.Amap;

import javax.baja.naming.OrdTarget;
import javax.baja.sys.Context;

class GetNodeMessage extends ApiMessage {
	
	public GetNodeMessage(Amap request, Context cx) {
		super(request, cx);
	}
	
	@Override
	protected Amap doGetResponse() {
		Amap map = getRequest();
		String path = getRequiredString(map, "node");
		OrdTarget ot = resolveForRead(path);
		Encoder.encodeNode(ot, map);
		
		return map;
	}
	
}
