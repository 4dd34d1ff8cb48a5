/*
 * Reads the required "node" path, resolves it for reading, and fills a "nodes" list in the request
 * map, which is returned as the response. Each readable navigation child gets its path and
 * Encoder.encodeNode details, and a non-navigation node gives an empty list.
 */
package com.norderio.analytics.ws;

import com.norderio.analytics.aon.Alist;
import com.norderio.analytics.aon.Amap;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;

class GetChildNodesMessage extends ApiMessage {

	public GetChildNodesMessage(Amap request, Context cx) {
		super(request, cx);
	}

	@Override
	protected Amap doGetResponse() {
		Amap ret = getRequest();
		Alist nodes = ret.putList("nodes");
		String path = getRequiredString(ret, "node");
		OrdTarget ot = resolveForRead(path);
		
		BObject node = ot.get();
		
		if (!(node instanceof BINavNode)) {
			return ret;
		}
		
		BINavNode nav = (BINavNode) node;
		BINavNode[] kids = nav.getNavChildren();

		int len = kids.length;
		OrdTarget kid = null;
		Amap kidMap = null;
		BOrd ord = null;
		String str = null;
		
		for (int i = 0; i < len; i++) {
			try {
				ord = kids[i].getNavOrd();
				// The ord is made session-relative and any "station:|" prefix is cut off, so
				// "station:|slot:/Drivers" is stored and resolved as "slot:/Drivers".
				ord = ord.relativizeToSession();
				str = ord.toString(null);
				if (str.startsWith("station:|")) {
					str = str.substring(9);
					ord = BOrd.make(str);
				}
				kid = ord.resolve(node, ot);
				if (kid.canRead()) {
					kidMap = nodes.addMap();
					kidMap.put("node", str);
					Encoder.encodeNode(kid, kidMap);
				}
			} catch (Exception e) { }
		}
		
		return ret;
	}

}
